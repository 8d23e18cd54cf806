/*
 * Gives RecyclerView a SpringEdgeEffect for each edge direction, so overscroll shifts the list and
 * springs it back instead of drawing a glow.
 */
package app.ui;

import android.content.Context;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

public final class BounceEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {
    public BounceEdgeEffectFactory() {
        super();
    }

    @Override
    public EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
        Context context = view.getContext();
        return new SpringEdgeEffect(direction, view, context);
    }
}

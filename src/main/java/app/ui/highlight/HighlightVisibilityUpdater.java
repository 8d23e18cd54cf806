/*
 * Observer registered once per bound color row. Each time it runs, it reads the adapter's selected
 * index and shows this row's border only when that index equals the captured color index.
 */
package app.ui.highlight;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HighlightVisibilityUpdater implements Function0 {

    public final HighlightColorAdapter adapter;
    public final int position;
    public final HighlightColorAdapter.ColorViewHolder holder;

    public HighlightVisibilityUpdater(final HighlightColorAdapter adapter, int position, final HighlightColorAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        // INVISIBLE rather than GONE keeps the border's layout space. For example, with selection
        // 1 the updater for index 1 shows its border, and those for 0 and 2 hide theirs.
        if (((Number) adapter.selectedState.get()).intValue() != position) {
            holder.borderImage.setVisibility(View.INVISIBLE);
        } else {
            holder.borderImage.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }
}

package androidx.appcompat.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's own inflate helper (R8 outlined `LayoutInflater.from(parent.context).inflate(...)`
 * of the list adapters into this class; not an AppCompat class).
 */
public final class LayoutInflation {

    private LayoutInflation() {
    }

    /**
     * Inflates layout with the context of context, into root when attach is true; message is the
     * text of the not-null check that was outlined with the call.
     */
    public static View inflate(ViewGroup context, int layout, ViewGroup root, boolean attach, String message) {
        // The first argument only supplies the context. When attach is true, LayoutInflater
        // returns root, not the inflated layout.
        View view = LayoutInflater.from(context.getContext()).inflate(layout, root, attach);
        // message becomes the text of the NullPointerException.
        if (view == null) {
            throw new NullPointerException(message);
        }
        return view;
    }
}

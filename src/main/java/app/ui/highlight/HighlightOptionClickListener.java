/*
 * Click listener shared by two color lists. kind decides how target is cast: 0 treats it as a
 * HighlightColorAdapter, and any other value as a ColorPickerAdapter. Both branches first store
 * position as the selected index in the adapter's observable state, then pass value to that
 * adapter's listener.
 */
package app.ui.highlight;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pages.signature.ColorPickerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class HighlightOptionClickListener implements View.OnClickListener {

    public final Object target;
    public final int position;
    public final int value;
    /**
     * kind must match the class of target; a mismatch fails with a ClassCastException on the first
     * click.
     */
    public final int kind;

    public HighlightOptionClickListener(final RecyclerView.Adapter target, final int position, final int value, final int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                HighlightColorAdapter fragment = (HighlightColorAdapter) target;
                int position = this.position;
                int value = this.value;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Updates the selection before notifying the listener. In the highlight list,
                // value is the color resource and position the zero-based color index.
                fragment.selectedState.set(position);
                fragment.listener.onColorSelected(value, position);
                return;
            }
            default: {
                ColorPickerAdapter fragment = (ColorPickerAdapter) target;
                int position = this.position;
                int value = this.value;
                int viewTypeColor = ColorPickerAdapter.ColorViewHolder.VIEW_TYPE_COLOR;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.selectedColor.set(position);
                // The picker's listener receives only the color value, not the position.
                fragment.listener.onColorPicked(value);
                return;
            }
        }
    }
}

/*
 * Sets one row's number label to its adapter position plus one. Position 0 shows "1";
 * ReorderAdapter registers one per bound holder.
 */
package app.edit.reorder;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class PageNumberUpdater implements Function0 {
    public final ReorderAdapter.ReorderViewHolder holder;

    public PageNumberUpdater(ReorderAdapter.ReorderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        // If the holder is not attached, getAdapterPosition() returns -1 and the label shows "0".
        this.holder.viewCountText.setText(String.valueOf(this.holder.getAdapterPosition() + 1));
        return Unit.INSTANCE;
    }
}

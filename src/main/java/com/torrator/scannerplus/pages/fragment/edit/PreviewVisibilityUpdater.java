/*
 * Shows the border of one preview holder when the adapter's selected page equals that holder's
 * layout position, and hides it otherwise. The adapter registers a new instance as an observer of
 * selectedPage each time it binds a holder.
 */
package com.torrator.scannerplus.pages.fragment.edit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PreviewVisibilityUpdater implements Function0 {
    public final EditPagePreviewAdapter adapter;
    public final EditPagePreviewAdapter.EditPagePreviewViewHolder holder;

    public PreviewVisibilityUpdater(EditPagePreviewAdapter editPagePreviewAdapter, EditPagePreviewAdapter.EditPagePreviewViewHolder editPagePreviewViewHolder) {
        this.adapter = editPagePreviewAdapter;
        this.holder = editPagePreviewViewHolder;
    }

    @Override
    public Object invoke() {
        if (((Number) this.adapter.selectedPage.get()).intValue() != this.holder.getLayoutPosition()) {
            // The value 4 is View.INVISIBLE, so the border keeps its space. For example, with page
            // 2 selected, the holder at position 3 hides its border, while the holder at position
            // 2 gets 0 (View.VISIBLE).
            this.holder.border.setVisibility(4);
            return Unit.INSTANCE;
        }
        this.holder.border.setVisibility(0);
        return Unit.INSTANCE;
    }
}

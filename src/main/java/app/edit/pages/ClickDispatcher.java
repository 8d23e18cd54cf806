/*
 * Turns a tap on a list row into the matching selection or navigation call, with one listener
 * class serving several adapters and a fragment. The kind given at construction picks the branch
 * in onClick, which casts owner to the type that branch expects and acts on the stored position.
 * If the owner's type does not match its kind, the cast throws a ClassCastException on the first
 * click.
 */
package app.edit.pages;

import android.view.View;

import com.torrator.scannerplus.pages.fragment.edit.EditChoiceAdapter;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment$EditPageAdapter$EditPageViewHolder$bindItem$1$callback$1;
import com.torrator.scannerplus.pages.fragment.edit.EditPagePreviewAdapter;
import com.torrator.scannerplus.pages.fragment.edit.FullScreenPageFragment;

import app.adapters.ActionSheetAdapter;
import kotlin.jvm.internal.Intrinsics;
import app.edit.model.HostFragment;
import app.filter.FilterAdapter;
import app.settings.ChoiceAdapter;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Branch selector: 0 EditChoiceAdapter, 1 EditFragment full-screen page, 2 page preview, 3
     * filter, 4 ChoiceAdapter, any other value action sheet.
     */
    public final int kind;
    public final Object owner;
    /**
     * Fixed when the listener is built, so onClick acts on this value and does not look up the
     * row's current position.
     */
    public final int position;

    public ClickDispatcher(Object owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                EditChoiceAdapter adapter = (EditChoiceAdapter) owner;
                int position = this.position;

                Intrinsics.checkNotNullParameter(adapter, "this$0");
                adapter.listener.onChoiceSelected(position);
                break;
            }
            case 1: {
                EditFragment fragment = (EditFragment) owner;
                int position = this.position;

                int defaultPosition = EditFragment.EditPageAdapter.EditPageViewHolder.DEFAULT_POSITION;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The callback is built around this fragment and handed to the full-screen page,
                // which opens in EDIT mode at the tapped position.
                EditFragment$EditPageAdapter$EditPageViewHolder$bindItem$1$callback$1 callback = new EditFragment$EditPageAdapter$EditPageViewHolder$bindItem$1$callback$1(fragment);

                HostFragment.showFragment$default(fragment, FullScreenPageFragment.Companion.newInstance(FullScreenPageFragment.FullscreenType.EDIT, position, callback, null), "edit fullscreen page fragment", false, 4, null);
                break;
            }
            case 2: {
                EditPagePreviewAdapter adapter = (EditPagePreviewAdapter) owner;
                int position = this.position;

                int defaultTag = EditPagePreviewAdapter.EditPagePreviewViewHolder.DEFAULT_TAG;

                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // The selection is updated before the click is forwarded, so choiceAdapter hears
                // of a position that is already marked selected.
                adapter.selectedPage.select(position);
                adapter.choiceAdapter.onItemClick(position);
                break;
            }
            case 3: {
                FilterAdapter adapter = (FilterAdapter) owner;
                int position = this.position;
                int rowType = FilterAdapter.FilterViewHolder.ROW_TYPE;

                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // Same order as the preview branch: mark the filter selected first, then tell the
                // listener.
                adapter.selectedState.select(position);
                adapter.listener.onFilterSelected(position);
                break;
            }
            case 4: {
                ChoiceAdapter adapter = (ChoiceAdapter) owner;
                int position = this.position;


                Intrinsics.checkNotNullParameter(adapter, "this$0");

                adapter.listener.onChoiceSelected(position);

                break;
            }

            // Catches every kind other than 0 to 4, so owner must then be an ActionSheetAdapter.
            default: {
                ActionSheetAdapter adapter = (ActionSheetAdapter) owner;
                int position = this.position;
                int initialCount = ActionSheetAdapter.ActionSheetViewHolder.initialCount;

                Intrinsics.checkNotNullParameter(adapter, "this$0");

                adapter.listener.onItemSelected(position);
                break;
            }
        }
    }
}

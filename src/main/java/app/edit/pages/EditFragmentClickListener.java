/*
 * Handles the edit screen's buttons, with kind choosing the action. Kind 0 finishes editing. Kind
 * 1 logs a done event with the selected-item count and refreshes the fragment with saving turned
 * off. Kind 2 trims a batch scan down to the allowed page limit. Any other kind turns saving on
 * and opens the paywall with argument 10. Each branch reaches the view model and views through the
 * fragment's late-initialised fields, which throw UninitializedPropertyAccessException if they are
 * not yet set.
 */
package app.edit.pages;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.analytics.AnalyticsEvent;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.config.EventProperty;
import app.config.PropertyValue;
import app.preferences.AppSettings;
import app.prefs.ViewUtils;
import kotlin.collections.CollectionsKt;

import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import java.util.ArrayList;
import java.util.List;

public final class EditFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final EditFragment fragment;

    public EditFragmentClickListener(EditFragment editFragment, int kind) {
        this.kind = kind;
        this.fragment = editFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                EditFragment fragment = this.fragment;

                EditFragment.Companion companion = EditFragment.companion;

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                fragment.finishEditing();
                break;
            }

            case 1: {
                EditFragment fragment = this.fragment;

                EditFragment.Companion companion = EditFragment.companion;

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                EventProperty[] eventProperties = new EventProperty[1];
                Integer integer = fragment.selectedItems.size();

                eventProperties[0] = new EventProperty("Count", new PropertyValue(null, null, integer));

                ArrayList eventProps = CollectionsKt.arrayListOf(eventProperties);

                ArrayList properties = new ArrayList<>();

                // The event is sent from a separate thread; Count is selectedItems.size() as taken
                // at the moment of the click.
                new Thread(new AnalyticsEvent("edit_done_click", 0, null, properties, eventProps)).start();

                // saving is assigned before refreshState runs, so the refresh reads false here;
                // the last branch sets it to true instead.
                fragment.saving = false;
                fragment.refreshState();

                break;
            }

            case 2: {
                EditFragment fragment = this.fragment;

                EditFragment.Companion companion = EditFragment.companion;

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // checkNotNull throws if no batch limit is configured.
                Integer batchScanLimit = AppSettings.INSTANCE.getSettings().getBatchScanLimit();
                Intrinsics.checkNotNull(batchScanLimit);
                int intValue = batchScanLimit;

                DocumentViewModel viewModel = fragment.baseEditViewModel;

                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                    throw null;
                }
                // Pages still allowed are the limit minus selectedPage, floored at 0 because take
                // throws on a negative count. A limit of 10 with selectedPage 4 gives 6, and
                // selectedPage 12 gives 0.
                int remaining = Math.max(0, intValue - viewModel.selectedPage);
                Object pageList = viewModel.pageImages.getValue();
                Intrinsics.checkNotNull(pageList);
                List keptPages = CollectionsKt.toMutableList(CollectionsKt.take((Iterable) pageList, remaining));
                DocumentViewModel updatedViewModel = fragment.baseEditViewModel;

                if (updatedViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                    throw null;
                }
                // postValue applies on the main thread later, so a getValue made straight after
                // this still returns the untrimmed list.
                updatedViewModel.pageImages.postValue((ArrayList) keptPages);
                DocumentViewModel countViewModel = fragment.baseEditViewModel;

                if (countViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                    throw null;
                }
                // Number of entries to drop from the per-page lists; mode is set to remaining
                // afterwards, so it serves as the page count. Mode 9 with remaining 6 gives 3;
                // zero or a negative result skips the loop.
                int removeCount = countViewModel.mode - remaining;

                int removed = 0;

                // Always removes at index remaining: each removal shifts the later entries down,
                // so three passes at index 6 drop the entries first found at 6, 7 and 8. Labels,
                // URIs, edit configs and the fragment's edit state are removed together so they
                // stay aligned by index.
                while (removed < removeCount) {
                    DocumentViewModel labelViewModel = fragment.baseEditViewModel;

                    if (labelViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                        throw null;
                    }
                    labelViewModel.removeLabelAt(remaining);

                    DocumentViewModel uriViewModel = fragment.baseEditViewModel;

                    if (uriViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                        throw null;
                    }
                    uriViewModel.removeUriAt(remaining);

                    DocumentViewModel configViewModel = fragment.baseEditViewModel;

                    if (configViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                        throw null;
                    }
                    configViewModel.removeEditConfigAt(remaining);
                    fragment.removeEditState(remaining);

                    removed++;
                }

                DocumentViewModel finalViewModel = fragment.baseEditViewModel;

                if (finalViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                    throw null;
                }
                finalViewModel.mode = remaining;

                ConstraintLayout constraintLayout = fragment.batchScanDialog;

                if (constraintLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("batchScanDialog");
                    throw null;
                }
                ViewUtils.setVisible(constraintLayout, false);

                // An empty kept list, as when remaining is 0, also closes the batch scan once the
                // dialog is hidden.
                if (((ArrayList) keptPages).isEmpty()) {
                    fragment.closeBatchScan();
                }

                break;
            }

            default: {
                EditFragment fragment = this.fragment;

                EditFragment.Companion companion = EditFragment.companion;

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                fragment.saving = true;
                fragment.openPaywall(10);
                break;
            }
        }
    }
}

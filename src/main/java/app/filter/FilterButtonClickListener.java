/*
 * Handles taps on the filter screen's cancel and done buttons. The action code is chosen by
 * EditFilterFragment when it sets each listener.
 */
package app.filter;

import android.view.View;

import analytics.AnalyticsEvent;

import app.edit.pages.DocumentViewModel;

import java.util.ArrayList;
import java.util.Map;

// Handles the cancel (action 0) and done (any other action) buttons of the filter screen
public final class FilterButtonClickListener implements View.OnClickListener {
    public final int action;
    public final EditFilterFragment fragment;

    public FilterButtonClickListener(EditFilterFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                fragment.cancelEdit();
                return;
            default:
                new Thread(
                        new AnalyticsEvent("edit_filters_done_click", 0, null, new ArrayList<>(), null)
                ).start();
                // Disables done first, so a second tap cannot write the filters and dismiss a
                // second time.
                fragment.doneText.setClickable(false);
                // Writes each recorded page filter into the view model. Pages absent from
                // appliedFilters are not updated, and the other arguments are passed as null.
                for (Map.Entry<Integer, EditFilterFragment.FilterType> entry : fragment.appliedFilters.entrySet()) {
                    DocumentViewModel.updatePage$default(fragment.baseEditViewModel, entry.getKey(), null, null, null,
                            entry.getValue(), null, null, 110, null);
                }
                // postValue delivers the change to the view model's observers on the main thread.
                fragment.baseEditViewModel.editsApplied.postValue(Boolean.TRUE);
                // Reports the index of the page currently shown to the listener from the fragment
                // arguments.
                fragment.doneListener.onChoiceDone(
                        fragment.viewPager.getCurrentItem(),
                        "filter",
                        "filter_cancelled"
                );
                fragment.dismissByTag(null);
                return;
        }
    }
}

package app.edit.hide;

import androidx.activity.OnBackPressedCallback;

import analytics.AnalyticsEvent;

/**
 * Back on the hide screen: the same as its cancel button, nothing is applied.
 */
public final class BatchFragment extends OnBackPressedCallback {
    public final HideFragment fragment;

    public BatchFragment(HideFragment fragment) {
        // true enables the callback at once, so back is taken over as soon as the callback is
        // registered.
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        new Thread(new AnalyticsEvent("edit_hide_cancel")).start();
        fragment.dismissByTag();
    }
}

package app.home.callbacks;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrator.scannerplus.pages.fragment.home.SearchController;

import java.util.ArrayList;

import app.analytics.AnalyticsEvent;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handlers for the home search controller.
 *
 * Flow:
 * 1. Emit analytics for the user action
 * 2. Action 0 resets the search and notifies the callback that search was cancelled
 * 3. Any other action clears the search text
 *
 * File structure:
 * - [SearchController]: owns the search widgets and reset operations
 */
public final class SearchClickListener implements View.OnClickListener {
    /**
     * Action 0 cancels search; any other value clears the search text.
     */
    public SearchClickListener(SearchController controller, int actionId) {
        super();
        this.actionId = actionId;
        this.controller = controller;
    }

    public final int actionId;
    public final SearchController controller;

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                {
                    SearchController controller = this.controller;
                    Intrinsics.checkNotNullParameter(controller, "this$0");
                    ArrayList list = new ArrayList<>();
                    // Analytics are sent on a separate thread so the click handling does not wait
                    // for them.
                    new Thread(new AnalyticsEvent("home_search_cancel_click", 0, null, list, null)).start();
                    // Resets the search before notifying the callback, so the callback sees search
                    // already cleared.
                    controller.resetSearch();
                    controller.callback.onSearchCancelled();
                    return;
                }
            default:
                {
                    SearchController controller = this.controller;
                    Intrinsics.checkNotNullParameter(controller, "this$0");
                    ArrayList list = new ArrayList<>();
                    new Thread(new AnalyticsEvent("home_clear_search_click", 0, null, list, null)).start();
                    EditText searchEditText = controller.searchEditText;
                    if (searchEditText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("searchEditText");
                        throw null;
                    }
                    // Clears only the text; the search stays open and the callback is not
                    // notified.
                    searchEditText.setText("", TextView.BufferType.EDITABLE);
                    return;
                }
        }
    }
}

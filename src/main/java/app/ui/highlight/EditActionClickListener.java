/*
 * Click handler shared by the highlight screen's cancel and done buttons. The action code given at
 * construction picks which behaviour a click runs.
 */
package app.ui.highlight;

import android.view.View;

import java.util.ArrayList;

import app.analytics.AnalyticsEvent;
import app.prefs.Prefs;

public final class EditActionClickListener implements View.OnClickListener {

    public final HighlightEditFragment fragment;
    public final int action;

    public EditActionClickListener(final HighlightEditFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Action 0 cancels editing, and any other value acts as done. Done logs its analytics
        // event on a new thread, then applies the highlights for pro users or opens the paywall
        // with code 2.
        switch (action) {
            case 0 -> fragment.cancelEditing();
            default -> {
                ArrayList additionalGroups = new ArrayList<>();
                new Thread(new AnalyticsEvent("edit_highlights_done_click", 0, null, additionalGroups, null)).start();
                if (Prefs.isPro()) {
                    fragment.applyHighlights();
                } else {
                    fragment.showPaywall(2);
                }
            }
        }
    }
}

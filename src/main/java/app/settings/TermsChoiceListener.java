/*
 * Handles a two-row legal list: position 0 shows the privacy page and position 1 the terms page,
 * each after logging its own click event on a new thread. URLs are read from the AppSettings
 * config at tap time. Other positions do nothing.
 */
package app.settings;

import app.analytics.AnalyticsEvent;

import config.AppSettings;

import java.util.ArrayList;
import java.util.Objects;

public final class TermsChoiceListener implements ChoiceAdapter.OnChoiceSelectedListener {
    public final app.settings.SettingsFragment owner;

    public TermsChoiceListener(app.settings.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChoiceSelected(int choicePosition) {
        switch (choicePosition) {
            case 0:
                {
                    app.settings.SettingsFragment parent = this.owner;
                    Objects.requireNonNull(parent);
                    ArrayList d = new ArrayList();
                    // The event thread starts before the web view call and does not wait for it.
                    new Thread((Runnable) new AnalyticsEvent("settings_privacy_click", 0, null, d, null)).start();
                    parent.showWebView(AppSettings.INSTANCE.getConfig().getPrivacy());
                    break;
                }
            case 1:
                {
                    app.settings.SettingsFragment parent = this.owner;
                    Objects.requireNonNull(parent);
                    ArrayList data = new ArrayList();
                    new Thread((Runnable) new AnalyticsEvent("settings_terms_click", 0, null, data, null)).start();
                    parent.showWebView(AppSettings.INSTANCE.getConfig().getTerms());
                    break;
                }
            // Positions beyond 1 are ignored without logging.
            default : break;
        }
    }
}

/*
 * Handles the premium row: position 0 logs a click event on its own thread and opens the paywall
 * with argument 1; other positions are ignored.
 */
package app.settings;

import app.analytics.AnalyticsEvent;

import java.util.ArrayList;

public final class PremiumChoiceListener implements ChoiceAdapter.OnChoiceSelectedListener {
    public final app.settings.SettingsFragment owner;

    public PremiumChoiceListener(app.settings.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChoiceSelected(int choicePosition) {
        // Only position 0 acts; every other position falls to the empty default.
        switch (choicePosition) {
            case 0:
                {
                    ArrayList d = new ArrayList();
                    new Thread((Runnable) new AnalyticsEvent("settings_get_premium_click", 0, null, d, null)).start();
                    this.owner.openPaywall(1);
                    break;
                }
            default:
                break;
        }
    }
}

/*
 * Handles a two-row list: position 0 asks the owner to open app rating and position 1 opens a
 * system chooser to share a plain-text message. Each action is tracked through Analytics once as a
 * click before the action and once after it, all with the same trailing arguments. Other positions
 * do nothing.
 */
package app.settings;

import android.content.Intent;

import analytics.Analytics;

import app.link.RemoteConfig;

import java.util.Objects;

public final class ShareChoiceListener implements ChoiceAdapter.OnChoiceSelectedListener {
    public final app.settings.SettingsFragment owner;

    public ShareChoiceListener(app.settings.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChoiceSelected(int choicePosition) {
        switch (choicePosition) {
            case 0:
                {

                    app.settings.SettingsFragment parent = this.owner;
                    // A null owner throws here, before any tracking.
                    Objects.requireNonNull(parent);
                    Analytics analytics = Analytics.INSTANCE;
                    Analytics.track(analytics, "settings_rate_app_click", 0, null, null, null, 30);
                    parent.openRateApp();
                    // Tracked only after openRateApp returns; if it throws, only the click is
                    // logged.
                    Analytics.track(analytics, "rate_app", 0, null, null, null, 30);
                    break;
                }
            case 1:
                {
                    app.settings.SettingsFragment parent = this.owner;
                    Objects.requireNonNull(parent);
                    Analytics analytics = Analytics.INSTANCE;
                    Analytics.track(analytics, "settings_share_app_click", 0, null, null, null, 30);
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    // Message is the formatted share text with the app name filled in, one space,
                    // then the share value from the analytics config.
                    String text = RemoteConfig.getFormattedText("settings_share_message", RemoteConfig.getText("app_name")) + " " + analytics.getConfig().getShare();
                    sendIntent.putExtra("android.intent.extra.TEXT", text);
                    sendIntent.setType("text/plain");
                    // The chooser title reuses the full message text.
                    parent.startActivity(Intent.createChooser(sendIntent, text));
                    Analytics.track(analytics, "share_app", 0, null, null, null, 30);
                    break;
                }
            default : break;
        }
    }
}

/*
 * Handles a two-row support list. Position 0 logs an event on its own thread and shows the
 * configured help page in the owner's web view. Position 1 builds a mailto link to the configured
 * email address, with a body describing the device and install, and opens it through a chooser.
 * Click and result are tracked before and after. Other positions do nothing.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import analytics.Analytics;
import app.analytics.AnalyticsEvent;

import app.link.RemoteConfig;

import config.AppSettings;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class SupportChoiceListener implements ChoiceAdapter.OnChoiceSelectedListener {
    public final app.settings.SettingsFragment owner;

    public SupportChoiceListener(app.settings.SettingsFragment owner) {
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
                    new Thread((Runnable) new AnalyticsEvent("settings_help_click", 0, null, d, null)).start();
                    // Help address comes from the AppSettings config at tap time.
                    parent.showWebView(AppSettings.INSTANCE.getConfig().getHelp());
                    break;
                }
            case 1:
                {
                    app.settings.SettingsFragment parent = this.owner;
                    Objects.requireNonNull(parent);
                    Analytics analytics = Analytics.INSTANCE;
                    Analytics.track(analytics, "settings_support_click", 0, null, null, null, 30);
                    Intent emailIntent = new Intent("android.intent.action.SENDTO");
                    // Body has the form model - API level - language tag - fixed app version -
                    // android_id, for example MODEL - API34 - en-US followed by the version and
                    // id.
                    StringBuilder append = new StringBuilder().append(android.os.Build.MODEL).append(" - API").append(android.os.Build.VERSION.SDK_INT).append(" - ").append(Locale.getDefault().toLanguageTag()).append(" - v1.2.2 - ");
                    Context context = Analytics.mContext;
                    // Needs Analytics.mContext to be set; if it is null this throws before any
                    // intent is started.
                    if (context != null)
                        append.append(Settings.Secure.getString(context.getContentResolver(), "android_id"));
                    else {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                    String email = append.toString();
                    // Address, subject and body are each Uri-encoded, so spaces, ampersands and
                    // question marks in them cannot break the query.
                    emailIntent.setData(Uri.parse(new StringBuilder("mailto:").append(Uri.encode(analytics.getConfig().getEmail())).append("?subject=").append(Uri.encode("Scanner+ Support")).append("&body=").append(Uri.encode(email)).toString()));
                    // Chooser title comes from RemoteConfig.
                    parent.startActivity(Intent.createChooser(emailIntent, RemoteConfig.getText("feature_textfieldcontact_placeholder")));
                    Analytics.track(analytics, "support", 0, null, null, null, 30);
                    break;
                }
            default : break;
        }
    }
}

/*
 * Serves several settings buttons from one class, picking the action by the type given at
 * construction. Type 0 dismisses via the owner, type 1 logs a learn-more event and shows the
 * benefits screen for pro users or the paywall otherwise, and any other type logs an event and
 * opens the invite-friends screen.
 */
package app.settings;

import android.view.View;

import app.analytics.AnalyticsEvent;

import app.benefits.BenefitsFragment;
import app.edit.model.HostFragment;
import app.invite.InviteFragment;
import app.prefs.Prefs;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

public final class SettingsClickListener implements android.view.View.OnClickListener {

    public final app.settings.SettingsFragment owner;
    /**
     * Only 0 and 1 are named; every other value selects the invite action.
     */
    public final int type;

    public SettingsClickListener(app.settings.SettingsFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // Passes a null tag to the owner's dismiss call.
                this.owner.dismissByTag(null);
                break;
            case 1:
                ArrayList data = new ArrayList();
                new Thread((Runnable) new AnalyticsEvent("settings_learn_more_click", 0, null, data, null)).start();
                // Prefs.isPro() decides between the benefits screen and paywall 1; the event is
                // logged in both cases.
                if (Prefs.isPro()) HostFragment.showFragment(this.owner, new BenefitsFragment(), "benefits fragment", R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom, false, 64, null);
                else this.owner.openPaywall(1);
                break;
            default:
                // The default branch acts; it is not a no-op like the listeners' defaults.
                ArrayList d = new ArrayList();
                new Thread((Runnable) new AnalyticsEvent("settings_invite_friends_click", 0, null, d, null)).start();
                HostFragment.showFragment(this.owner, new InviteFragment(), "Invite Friends Fragment", R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right, false, 64, null);
                break;
        }
    }
}

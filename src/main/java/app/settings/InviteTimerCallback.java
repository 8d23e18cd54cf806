/*
 * Shows the invite countdown on the settings screen. It receives a Long count of days, writes the
 * number and a singular or plural label from RemoteConfig into two text views of the owning
 * fragment, and then clears ReferralManager.daysLeft. A null count changes nothing and returns
 * Unit.
 */
package app.settings;

import app.link.ReferralManager;
import app.link.RemoteConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InviteTimerCallback extends Lambda implements Function1 {
    public final app.settings.SettingsFragment owner;

    public InviteTimerCallback(app.settings.SettingsFragment owner) {
        // Declares this lambda as taking one argument.
        super(1);
        this.owner = owner;
    }

    @Override
    public Object invoke(Object obj) {
        final Long timeLeft = (Long) obj;
        if (timeLeft != null) {
            // Counts above 1 show as given with the plural label, so 5 shows "5"; 1, 0 or a
            // negative count all show "1" with the singular label.
            if (timeLeft > 1L) {
                android.widget.TextView l = this.owner.inviteFriendsTimerDays;
                if (l != null) {
                    l.setText(String.valueOf(timeLeft));
                    l = this.owner.inviteFriendsTimerDaysLeft;
                    if (l != null) {
                        l.setText(RemoteConfig.getText("settings_invite_header_counter_plural"));
                    } else {
                        // A text view that is still null raises Kotlin's uninitialized-property
                        // exception naming the field; the throw after it is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("inviteFriendsTimerDaysLeft");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("inviteFriendsTimerDays");
                    throw null;
                }
            }
            else {
                android.widget.TextView l = this.owner.inviteFriendsTimerDays;
                if (l != null) {
                    l.setText("1");
                    l = this.owner.inviteFriendsTimerDaysLeft;
                    if (l != null) {
                        l.setText(RemoteConfig.getText("settings_invite_header_counter_single"));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("inviteFriendsTimerDaysLeft");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("inviteFriendsTimerDays");
                    throw null;
                }
            }
            // Reached only for a non-null count, after both views were written.
            ReferralManager.daysLeft.setValue(null);
        }
        return Unit.INSTANCE;
    }
}

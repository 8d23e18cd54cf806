/*
 * Applies a referral result pair to the invite-based pro status. The first element is a reward
 * count and the second is a flag. A positive count grants pro, closes a paywall on top and shows a
 * reward dialog. A true flag alone grants pro silently, and otherwise pro is revoked and the
 * paywall check runs. Each non-null pair then clears the referral reward event.
 */
package app.home.callbacks;

import androidx.fragment.app.Fragment;

import app.edit.model.HostFragment;

import com.torrator.scannerplus.pages.fragment.home.HomeFragment;
import com.torrator.scannerplus.pages.fragment.home.HomeFragment$showReferralRewardAlertDialog$callback$1;
import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import menus.AlertDialogType;
import prefs.AppPreferences;
import app.link.RemoteConfig;
import app.link.ReferralManager;

public final class ReferralInviteHandler extends Lambda implements Function1 {
   public final HomeFragment fragment;

   @Override
   public Object invoke(Object value) {
      Pair it = (Pair) value;
      if (it != null) {
         // Example: (3, false) grants pro and shows the dialog with 3; (0, true) grants pro with
         // no dialog; (0, false) revokes it. The second element is read only when the count is
         // zero or less.
         if (((Number) it.getFirst()).intValue() > 0) {
            HomeFragment.Companion companion = HomeFragment.companion;
            AppPreferences prefs = AppPreferences.INSTANCE;
            AppPreferences.putBoolean("pro_from_invite_user_status", true);
            AppPreferences.proStatus.set(Boolean.TRUE);
            List<Fragment> fragments = this.fragment.requireActivity().getSupportFragmentManager().getFragments();
            // Only the topmost fragment is checked, so a paywall lower in the stack stays open.
            if (kotlin.collections.CollectionsKt.lastOrNull(fragments) instanceof ClonePaywallFragment) {
               HostFragment.dismissByTagDefault(this.fragment, null, 1, null);
            }

            HomeFragment home = this.fragment;
            int reward = ((Number) it.getFirst()).intValue();
            // While a dialog reference is held, repeated positive pairs do not open a second
            // dialog.
            if (home.referralRewardDialog == null) {
               HomeFragment$showReferralRewardAlertDialog$callback$1 callback = new HomeFragment$showReferralRewardAlertDialog$callback$1(home);
               AlertDialogType type = AlertDialogType.REFERRAL_REWARD;
               Integer icon = type.getIconId();
               String title = type.getTitle();
               // The reward count is passed as a string into the remote config text used for the
               // subtitle.
               home.referralRewardDialog = home.showAlertDialog(icon, title, RemoteConfig.getText("get_bonus_popup_header_subtitle", String.valueOf(reward)),
                       type.getConfirmTitle(), null, null, callback, true);
            }
         } else if ((Boolean) it.getSecond()) {
            HomeFragment.Companion companion = HomeFragment.companion;
            AppPreferences prefs = AppPreferences.INSTANCE;
            AppPreferences.putBoolean("pro_from_invite_user_status", true);
            AppPreferences.proStatus.set(Boolean.TRUE);
         } else {
            HomeFragment.Companion companion = HomeFragment.companion;
            AppPreferences prefs = AppPreferences.INSTANCE;
            AppPreferences.putBoolean("pro_from_invite_user_status", false);
            AppPreferences.proStatus.set(Boolean.FALSE);
            this.fragment.checkPaywall();
         }

         ReferralManager manager = ReferralManager.INSTANCE;
         // A null value takes no branch in this handler.
         ReferralManager.referralRewardEvent.setValue(null);
      }

      return Unit.INSTANCE;
   }

   public ReferralInviteHandler(HomeFragment fragment) {
      super(1);
      this.fragment = fragment;
   }
}

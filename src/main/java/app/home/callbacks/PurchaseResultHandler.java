/*
 * Applies a Play Store subscription check result to the stored pro status and then starts the
 * referral flow. A non-null payload grants pro and saves a copy as JSON; null revokes pro and
 * clears the saved copy. With a signed-in Firebase user, the first run reads an incoming dynamic
 * link and later runs raise the user check event. Without a user, the fragment's paywall check
 * runs.
 */
package app.home.callbacks;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import android.app.Activity;
import android.content.SharedPreferences;

import app.config.PlayStoreVerifyPayload;

import com.torrator.scannerplus.pages.fragment.home.HomeFragment;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import listeners.SuccessListener;
import prefs.AppPreferences;
import services.IntentLinkCallback;
import app.link.ReferralManager;
import tasks.TaskListeners;

public final class PurchaseResultHandler extends Lambda implements Function1 {
   public final HomeFragment fragment;

   @Override
   public Object invoke(Object result) {
      PlayStoreVerifyPayload it = (PlayStoreVerifyPayload) result;
      if (it != null) {
         AppPreferences prefs = AppPreferences.INSTANCE;
         AppPreferences.putBoolean("pro_from_subscription_status", true);
         AppPreferences.proStatus.set(Boolean.TRUE);
         // The saved purchase is the Gson JSON of the whole payload; the null branch stores an
         // empty string rather than removing the key.
         String json = (new Gson()).toJson(it);
         SharedPreferences preferences = AppPreferences.preferences;
         Intrinsics.checkNotNull(preferences);
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString("last_purchase", json);
         // apply updates memory at once but writes to disk asynchronously.
         editor.apply();
      } else {
         AppPreferences prefs = AppPreferences.INSTANCE;
         AppPreferences.putBoolean("pro_from_subscription_status", false);
         AppPreferences.proStatus.set(Boolean.FALSE);
         SharedPreferences preferences = AppPreferences.preferences;
         Intrinsics.checkNotNull(preferences);
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString("last_purchase", "");
         editor.apply();
      }

      FirebaseAuth instance = FirebaseAuth.getInstance();
      if (instance.getCurrentUser() != null) {
         ReferralManager manager = ReferralManager.INSTANCE;
         Activity activity = this.fragment.requireActivity();
         AppPreferences prefs = AppPreferences.INSTANCE;
         SharedPreferences preferences = AppPreferences.preferences;
         Boolean firstRun;
         // If preferences were never set, firstRun stays null and checkNotNull throws
         // NullPointerException; a missing key defaults to true.
         if (preferences != null) {
            firstRun = preferences.getBoolean("first_run", true);
         } else {
            firstRun = null;
         }

         Intrinsics.checkNotNull(firstRun);
         if (firstRun) {
            Task task = FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent());
            IntentLinkCallback linkCallback = IntentLinkCallback.INSTANCE;
            // The flag is cleared right after the listeners are attached, without waiting for the
            // link task, so a failed lookup is not tried again on a later run.
            task.addOnSuccessListener(activity, new SuccessListener(linkCallback, 5)).addOnFailureListener(TaskListeners.ON_FAILURE);
            // The invite link is read on the first run only.
            AppPreferences.setBool("first_run", false);
         } else {
            // UserSetupHandler clears this same event back to null after acting on a value.
            ReferralManager.userCheckEvent.setValue(Boolean.TRUE);
         }
      } else {
         HomeFragment.Companion companion = HomeFragment.companion;
         this.fragment.checkPaywall();
      }

      return Unit.INSTANCE;
   }

   public PurchaseResultHandler(HomeFragment fragment) {
      super(1);
      this.fragment = fragment;
   }
}

/*
 * Reacts to the user check event. When it is true and a Firebase user is signed in, a listener is
 * attached to that device's user record in Firestore; when it is true with no user, the paywall
 * check runs. Any non-null value then resets the event to null.
 */
package app.home.callbacks;

import android.content.Context;
import android.provider.Settings;

import com.torrator.scannerplus.pages.fragment.home.HomeFragment;
import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.link.ReferralCallback;
import app.link.ReferralManager;
import com.google.firebase.auth.FirebaseAuth;

public final class UserSetupHandler extends Lambda implements Function1 {
   public final HomeFragment fragment;

   @Override
   public Object invoke(Object value) {
      Boolean it = (Boolean) value;
      if (it != null) {
         if (it) {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
               ReferralManager manager = ReferralManager.INSTANCE;
               Context context = ReferralManager.mContext;
               if (context == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mContext");
                  throw null;
               }

               // The Firestore document id is the device's ANDROID_ID secure setting, read through
               // the referral manager's stored context, which must be set first.
               String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
               FirebaseFirestore firestoreDb = ReferralManager.firestoreDb;
               if (firestoreDb == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("firestoreDb");
                  throw null;
               }

               // The snapshot listener stays attached after this call, and PAYOUT receives each
               // later change to the document.
               firestoreDb.collection("users").document(androidId).addSnapshotListener(ReferralCallback.PAYOUT);
            } else {
               HomeFragment.Companion companion = HomeFragment.companion;
               this.fragment.checkPaywall();
            }
         }

         ReferralManager manager = ReferralManager.INSTANCE;
         // A false value only reaches this reset, and a null value skips it.
         ReferralManager.userCheckEvent.setValue(null);
      }

      return Unit.INSTANCE;
   }

   public UserSetupHandler(HomeFragment fragment) {
      super(1);
      this.fragment = fragment;
   }
}

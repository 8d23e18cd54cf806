package app.home.callbacks;

import androidx.lifecycle.Observer;

import com.torrator.scannerplus.pages.fragment.home.HomeFragment;
import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment;
import com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment;
import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;
import com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment;

import app.onboarding.OnboardingPaywallFragment;
import app.settings.SettingsFragment;
import app.invite.InviteFragment;
import app.pages.signature.CreateSignatureFragment;
import app.pages.signature.SignatureSettingsFragment;

import kotlin.jvm.functions.Function1;

/**
 * Shared observer for many LiveData sources: the id picks a branch, but every branch only forwards
 * the new value to the callback unchanged, so the id does not alter behaviour.
 */
public final class IdObserver implements Observer {
   
   /**
    * Ids 0 to 28 have their own branch; any other id, negative or larger, falls to the default
    * branch, which also just forwards.
    */
   public final int $$id;
   public final Function1 callback;

   public IdObserver(Function1 callback, int id) {
      this.$$id = id;
      this.callback = callback;
   }

   @Override
   public final void onChanged(Object obj) {
      // Each branch reads a static of the owning fragment before invoking; the read value is never
      // used, so the fragment class is loaded first and nothing else depends on it.
      switch ($$id) {
         case 0: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               // The observed value, including null, is passed through as is; any null handling is
               // up to the callback.
               callback.invoke(obj);
               break;
            }
         case 1: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 2: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 3: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 4: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 5: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 6: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 7: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 8: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 9: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 10: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 11: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 12: {
               Function1 callback = this.callback;
               HomeFragment.Companion companion = HomeFragment.companion;
               callback.invoke(obj);
               break;
            }
         case 13: {
               Function1 callback = this.callback;
               // Ids 13 to 15 belong to the OCR edit screen, 16 to area selection, 17 to 19 to the
               // onboarding paywall.
               int initialValue = OcrEditFragment.initialValue;
               callback.invoke(obj);
               break;
            }
         case 14: {
               Function1 callback = this.callback;
               int results1 = OcrEditFragment.initialValue;
               callback.invoke(obj);
               break;
            }
         case 15: {
               Function1 callback = this.callback;
               int languageFlags = OcrEditFragment.initialValue;
               callback.invoke(obj);
               break;
            }
         case 16: {
               Function1 callback = this.callback;
               int item_type = OcrSelectAreaFragment.ITEM_TYPE;
               callback.invoke(obj);
               break;
            }
         case 17: {
               Function1 callback = this.callback;
               int initial_state = OnboardingPaywallFragment.INITIAL_STATE;
               callback.invoke(obj);
               break;
            }
         case 18: {
               Function1 callback = this.callback;
               int flow_state = OnboardingPaywallFragment.INITIAL_STATE;
               callback.invoke(obj);
               break;
            }
         case 19: {
               Function1 callback = this.callback;
               int phone_limit = OnboardingPaywallFragment.INITIAL_STATE;
               callback.invoke(obj);
               break;
            }
         case 20: {
               Function1 callback = this.callback;
               // Ids 20 to 22 belong to the clone paywall, 23 to 25 to the dynamic paywall, 26 to
               // settings, 27 to invite, 28 and above to the signature screens.
               int initialItem = ClonePaywallFragment.paywallFlags;
               callback.invoke(obj);
               break;
            }
         case 21: {
               Function1 callback = this.callback;
               int selectedItemPosition = ClonePaywallFragment.paywallFlags;
               callback.invoke(obj);
               break;
            }
         case 22: {
               Function1 callback = this.callback;
               int paywallFlags = ClonePaywallFragment.paywallFlags;
               callback.invoke(obj);
               break;
            }
         case 23: {
               Function1 callback = this.callback;
               int close_circle_color = DynamicPaywallFragment.DEFAULT_INDEX;
               callback.invoke(obj);
               break;
            }
         case 24: {
               Function1 callback = this.callback;
               int default_index = DynamicPaywallFragment.DEFAULT_INDEX;
               callback.invoke(obj);
               break;
            }
         case 25: {
               Function1 callback = this.callback;
               int flags = DynamicPaywallFragment.DEFAULT_INDEX;
               callback.invoke(obj);
               break;
            }
         case 26: {
               Function1 callback = this.callback;
               int raw_flags = SettingsFragment.initialValue;
               callback.invoke(obj);
               break;
            }
         case 27: {
               Function1 callback = this.callback;
               int schemaLimitExceeded = InviteFragment.DEFAULT_STATE;
               callback.invoke(obj);
               break;
            }
         case 28: {
               Function1 callback = this.callback;
               int uid = CreateSignatureFragment.DEFAULT_INDEX;
               callback.invoke(obj);
               break;
            }
         default: {
               Function1 callback = this.callback;
               int queryType = SignatureSettingsFragment.FLAGS;
               callback.invoke(obj);
            }
      }
   }
}

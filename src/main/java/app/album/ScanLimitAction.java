/*
 * Watches purchase errors. Only for the "scanLimit" error does it consume the error and hide the
 * album fragment's batch scan dialog; null and any other value are ignored.
 */
package app.album;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.link.PurchaseManager;
import app.prefs.ViewUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ScanLimitAction extends Lambda implements Function1 {
   public final AlbumFragment fragment;

   public ScanLimitAction(AlbumFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object value) {
      String error = (String)value;
      if (error != null && Intrinsics.areEqual(error, "scanLimit")) {
         PurchaseManager manager = PurchaseManager.instance;
         // Resets the shared error to null so the same error is not handled again. postValue
         // applies the change on the main thread later, not at once.
         PurchaseManager.purchaseError.postValue(null);
         ConstraintLayout dialog = this.fragment.batchScanDialog;
         if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("batchScanDialog");
            throw null;
         }

         ViewUtils.setVisible(dialog, false);
      }

      return Unit.INSTANCE;
   }
}

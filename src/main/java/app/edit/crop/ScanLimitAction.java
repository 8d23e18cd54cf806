/*
 * When the observed string equals "scanLimit", fades out the batch scan dialog and sets
 * PurchaseManager.purchaseError back to null. Any other value, including null, is ignored.
 */
package app.edit.crop;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.link.PurchaseManager;
import app.prefs.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ScanLimitAction extends Lambda implements Function1 {
    public final CropRotateFragment scanFragment;

    public ScanLimitAction(CropRotateFragment scanFragment) {
        super(1);
        this.scanFragment = scanFragment;
    }

    @Override
    public Object invoke(Object obj) {
        String str = (String) obj;
        if (str != null && Intrinsics.areEqual(str, "scanLimit")) {
            ConstraintLayout constraintLayout = this.scanFragment.batchScanDialog;
            if (constraintLayout != null) {
                ViewUtils.setFadeVisible(constraintLayout, false);
                PurchaseManager purchaseManager = PurchaseManager.instance;
                PurchaseManager.purchaseError.setValue(null);
            } else {
                // batchScanDialog is lateinit, so reaching this point before it is bound throws
                // UninitializedPropertyAccessException.
                Intrinsics.throwUninitializedPropertyAccessException("batchScanDialog");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}

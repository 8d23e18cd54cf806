/*
 * Reacts only to the string "scanLimit" by posting null to PurchaseManager.purchaseError and
 * hiding the batch scan dialog; other values and null are ignored.
 */
package app.camera;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;

import app.link.PurchaseManager;
import app.prefs.ViewUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ScanLimitReachedHandler extends Lambda implements Function1 {

    public final CameraFragment cameraFragment;

    public ScanLimitReachedHandler(CameraFragment cameraFragment) {
        super(1);
        this.cameraFragment = cameraFragment;
    }

    @Override
    public Object invoke(Object o) {
        String productId = (String) o;
        if (productId != null && productId.equals("scanLimit")) {
            // postValue queues the reset to the main thread instead of setting it right away as
            // setValue would.
            PurchaseManager.purchaseError.postValue(null);
            ViewUtils.setVisible(cameraFragment.batchScanDialog , false);
        }
        return Unit.INSTANCE;
    }
}

/*
 * On a true flag, resets the fragment's layouts. When the camera pager is on its first page, it
 * also empties the page images, pending images and pending points, dims the capture button and its
 * border to 0.3 alpha, and hides the done layout. It then shows the ID card mode chooser with the
 * front page label. A false flag does nothing, and because the flag is unboxed, null is not
 * allowed.
 */
package app.camera;

import android.view.View;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;

import java.util.ArrayList;

import app.link.RemoteConfig;
import app.prefs.ViewUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResetCaptureHandler extends Lambda implements Function1 {
    public final CameraFragment cameraFragment;

    public ResetCaptureHandler(CameraFragment cameraFragment) {
        super(1);
        this.cameraFragment = cameraFragment;
    }

    public Object invoke(Object resetCapture) {

        if((Boolean) resetCapture) {
            cameraFragment.resetLayouts();

            // On the first camera page all captured pages are discarded and the ID card flow starts over
            if(cameraFragment.cameraViewPager.getCurrentItem() == 0) {

                // Each list is null-checked before clearing, since the LiveData value, the view
                // model and its lists may each be null.
                ArrayList pageImages = cameraFragment.baseEditViewModel.getPageImages().getValue();
                if(pageImages != null)
                    pageImages.clear();
                CameraViewModel cameraViewModel = cameraFragment.cameraViewModel;
                if(cameraViewModel != null && cameraViewModel.pendingImages != null)
                    cameraViewModel.pendingImages.clear();
                if(cameraViewModel != null && cameraViewModel.pendingPoints != null)
                    cameraViewModel.pendingPoints.clear();

                cameraFragment.takeDocumentButtonBorder.setAlpha(0.3f);
                cameraFragment.takeDocumentButton.setAlpha(0.3f);

                cameraFragment.doneLayout.setVisibility(View.GONE);
                cameraFragment.idCardFrontBackText.setText(RemoteConfig.getText("scan_id_card_front_page_name"));

                ViewUtils.setVisible(cameraFragment.layoutIdCardChooseMode, true);
            }
        }
        return Unit.INSTANCE;
    }
}

/*
 * Handles shared images, given as a list of image bytes and a flag. When the flag is true, each
 * image replaces the page at its position, the fragment is marked busy, and the images are added
 * to the camera view model. When it is false, a toast with remote config text is shown instead. In
 * both cases the progress overlay is hidden and dropped, and the export result is reset to null,
 * which this method ignores.
 */
package app.camera;

import android.widget.Toast;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import java.util.ArrayList;

import app.link.RemoteConfig;
import app.edit.model.ExportViewModel;
import app.edit.pages.DocumentViewModel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ShareResultHandler extends Lambda implements Function1 {

    public final CameraFragment cameraFragment;
    public final ExportViewModel exportViewModel;

    public ShareResultHandler(CameraFragment cameraFragment , ExportViewModel exportViewModel) {
        super(1);
        this.cameraFragment = cameraFragment;
        this.exportViewModel = exportViewModel;
    }

    public Object invoke(Object sharedResult) {

        Pair<ArrayList<byte[]>, Boolean> sharedImages = (Pair<ArrayList<byte[]>, Boolean>) sharedResult;

        if(sharedImages != null) {
            if((Boolean)sharedImages.getSecond()) {
                int i = 0;
                for(byte[] bytes : sharedImages.getFirst()) {
                    // The counter follows list position, so image i replaces page i, and no source
                    // Uri is passed.
                    cameraFragment.baseEditViewModel.replacePageImage(i, null, bytes);
                    i++;
                }
                cameraFragment.setBusy(true);
                CameraViewModel cameraViewModel = cameraFragment.cameraViewModel;
                if(cameraViewModel != null)
                    CameraViewModel.addCapturedImages(cameraViewModel, null, null, sharedImages.getFirst(), 1);
            }
            else {
                Toast.makeText(cameraFragment.requireContext(), RemoteConfig.getText("share_extension_encrypted_pdf_toast_text"), Toast.LENGTH_SHORT).show();
            }
            ProgressOverlay progressOverlay = cameraFragment.progressOverlay;
            if(progressOverlay != null)
                progressOverlay.hide();
            // Nulling the field after hiding lets CameraBackCallback pass back presses on again
            // and makes PageIndexHandler skip progress updates.
            cameraFragment.progressOverlay = null;
            exportViewModel.resultData.setValue(null);
        }
        return Unit.INSTANCE;
    }
}

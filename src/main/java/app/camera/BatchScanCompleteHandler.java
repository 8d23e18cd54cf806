/*
 * Takes the list of pending captured images from a finished batch capture and puts them into the
 * fragment's edit model. Each image replaces the page at its position, and when auto crop is on,
 * that page also gets its pending crop points. The capture state is then reset, and a
 * crop-and-rotate screen opens with arguments that record whether the capture came from a folder,
 * a document or home. A null list does nothing, and the pending images LiveData is cleared last.
 */
package app.camera;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torrator.scannerplus.R;
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import java.util.ArrayList;
import java.util.Objects;

import app.edit.crop.CropRotateFragment;
import app.edit.model.HostFragment;
import app.edit.pages.DocumentViewModel;
import app.settings.AppSettings;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BatchScanCompleteHandler extends Lambda implements Function1 {

    public final CameraFragment cameraFragment;
    public final CameraViewModel cameraViewModel;

    public BatchScanCompleteHandler(CameraFragment cameraFragment, CameraViewModel cameraViewModel) {
        super(1);
        this.cameraFragment = cameraFragment;
        this.cameraViewModel = cameraViewModel;
    }

    public Object invoke(Object o) {
        ArrayList<Pair<Uri, byte[]>> pendingImages = (ArrayList<Pair<Uri, byte[]>>) o;
        if(pendingImages != null) {
            // One index drives both lists, so image i replaces page i and reads
            // pendingPoints.get(i); the two lists must line up by position.
            int index = 0;
            for (Pair<Uri, byte[]> pendingImage : pendingImages) {
                cameraFragment.baseEditViewModel.replacePageImage(index, pendingImage.getFirst(), pendingImage.getSecond());
                // With auto crop the detected corners of each page are applied right away
                if (Boolean.TRUE.equals(AppSettings.INSTANCE.getSettings().getAutoCropEnabled())) {
                    // Only the first of the six config arguments is set. When no points were kept
                    // for this index, that argument is null rather than a pair with
                    // FrameState.FULL.
                    cameraFragment.baseEditViewModel.updateConfig(index,
                            (Objects.requireNonNull(cameraFragment.cameraViewModel).pendingPoints.get(index) != null ?
                                    new Pair<>(Objects.requireNonNull(cameraFragment.cameraViewModel).pendingPoints.get(index), CropRotateFragment.FrameState.FULL) : null)
                            , null, null, null, null, null);
                }
                index++;
            }
            cameraFragment.resetCaptureState();

            Long folderId = cameraFragment.folderId ,documentId = cameraFragment.documentId;

            // The folder check comes first, so with both ids set the type is
            // FROM_CAMERA_IN_FOLDER. With neither set it falls back to FROM_CAMERA_IN_HOME.
            EditFragment.EditType editType = (folderId != null ? EditFragment.EditType.FROM_CAMERA_IN_FOLDER :
                    (cameraFragment.documentId != null ? EditFragment.EditType.FROM_CAMERA_IN_DOCUMENT :
                            EditFragment.EditType.FROM_CAMERA_IN_HOME));

            Fragment fragment = new CropRotateFragment();

            Bundle bundle = new Bundle();
            // The crop screen opens on the first page. The ids are put in the bundle only when
            // they are non-null, so an absent key means the id was null.
            bundle.putInt("selected_index", 0);
            bundle.putSerializable("edit_type", editType);
            if (folderId != null)
                bundle.putLong("folder_id", (long) folderId);
            if (documentId != null)
                bundle.putLong("document_id", (long) documentId);
            fragment.setArguments(bundle);

            HostFragment.addFragmentWithAnimDefault(cameraFragment, fragment, "crop rotate fragment", R.anim.enter_from_bottom, R.anim.exit_to_top,
                    R.anim.enter_from_top, R.anim.exit_to_bottom, false, 64, null);

            // Setting the value to null ends the handling, and a later call with null returns at
            // once.
            cameraViewModel.pendingImagesLiveData.setValue(null);
        }
        return Unit.INSTANCE;
    }
}

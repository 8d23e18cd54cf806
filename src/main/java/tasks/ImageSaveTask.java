package tasks;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.objects.DetectedObject;
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;
import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment;

import java.util.ArrayList;
import java.util.List;

import app.album.BatchViewModel;
import app.album.DetectedFrameAction;
import app.album.FolderCompleteListener;
import app.ocr.OcrTextCallback;
import app.prefs.BitmapDecoder;
import kotlin.Pair;
import scanner.signature.EditSignatureFragment;

/**
 * Hands a decoded or taken image on to the screen it belongs to; kind picks the job and what owner
 * and data are.
 * <ul>
 * <li>8: CameraFragment and the photo's JPEG bytes (a mode without a crop box): the photo becomes
 * a pending page without corner points (uncropped). Runs on a worker thread.</li>
 * <li>12: EditSignatureFragment and a saved signature's bitmap: the signature goes onto the page
 * shown now.</li>
 * <li>13: the album's chosen Uris and its BatchViewModel: finds the document frame of each image,
 * one image after the other so the frames keep the order of the Uris. Runs on a worker
 * thread.</li>
 * <li>15: OcrEditFragment and the page's bitmap: the text and image tabs get their adapter.</li>
 * <li>16, 17: an action or picker sheet and its design_bottom_sheet frame (may be null): the sheet
 * opens fully expanded.</li>
 * </ul>
 */
public final class ImageSaveTask implements Runnable {
    public final Object owner;
    public final Object data;
    public final int kind;

    public ImageSaveTask(Object owner, Object data, int kind) {
        this.owner = owner;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                savePhoto((CameraFragment) owner, (byte[]) data);
                break;
            case 12: {
                EditSignatureFragment fragment = (EditSignatureFragment) owner;
                // The signature goes onto the page that is current when this runs, which may
                // differ from the page shown when the job was posted.
                fragment.getSignatureView(fragment.viewPager.getCurrentItem()).addSignature((Bitmap) data, null, null);
                break;
            }
            case 13:
                // Here owner holds the Uris and data the view model, the other way round from the
                // other kinds.
                detectFrames((ArrayList<Uri>) owner, (BatchViewModel) data);
                break;
            case 15: {
                OcrEditFragment fragment = (OcrEditFragment) owner;
                ArrayList<OcrEditFragment.OcrPageType> pageTypes = new ArrayList<>();
                pageTypes.add(OcrEditFragment.OcrPageType.TEXT);
                pageTypes.add(OcrEditFragment.OcrPageType.IMAGE);
                // TEXT then IMAGE is the order of the adapter's pages.
                fragment.ocrViewPager.setAdapter(fragment.new OcrEditPageAdapter(fragment.requireContext(), (Bitmap) data, fragment.recognizedText, pageTypes, new OcrTextCallback(fragment)));
                break;
            }
            case 16:
            case 17:
                // With no design_bottom_sheet frame the sheet keeps its default state.
                if (data != null) {
                    BottomSheetBehavior.from((FrameLayout) data).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            default:
                break;
        }
    }

    private static void savePhoto(CameraFragment fragment, byte[] bytes) {
        CameraViewModel viewModel = fragment.cameraViewModel;
        // A fragment without its view model drops the photo.
        if (viewModel == null) {
            return;
        }
        // Image and points are added together, so index i of both lists is the same page.
        viewModel.pendingImages.add(new Pair<>(null, bytes));
        viewModel.pendingPoints.add(null);
        // postValue is used because this runs on a worker thread. The lists are filled before
        // observers hear of the new image.
        viewModel.savedImage.postValue(new Pair<>(null, bytes));
        viewModel.isConfirmed.postValue(Boolean.TRUE);
    }

    private static void detectFrames(ArrayList<Uri> uris, BatchViewModel viewModel) {
        // An empty list runs no detection and posts no progress.
        int count = uris.size();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = BitmapDecoder.loadBitmap(BitmapDecoder.INSTANCE, viewModel.context, uris.get(i), 0, 0,
                    new RequestOptions().override(1080, 1080), null, false, 76);
            InputImage image = InputImage.fromBitmap(bitmap, 0);
            DetectedFrameAction onDetected = new DetectedFrameAction(image, viewModel);
            // FolderCompleteListener gives an image whose detection failed the full frame.
            Task<List<DetectedObject>> task = viewModel.objectDetector.process(image)
                    .addOnSuccessListener(onDetected::invoke)
                    .addOnCompleteListener(new FolderCompleteListener(count, viewModel));
            try {
                // Waiting on each detection keeps one image in flight and the results in Uri
                // order. Tasks.await blocks and throws on the main thread, so this must run on a
                // worker.
                Tasks.await(task);
            } catch (Exception e) {
                // A failed detection is handled by the complete listener.
            }
            // This is the percentage done after each image: 3 images post 33, 66 and 100. count is
            // at least 1 inside the loop, so the division never sees zero.
            viewModel.progress2.postValue((i + 1) * 100 / count);
        }
    }
}

/*
 * Runs ML Kit barcode scanning on images and reports a single barcode to the shared camera view
 * model. The constructor builds one scanner client limited to a fixed set of formats. detect hands
 * each InputImage to that client and returns the pending task. process receives a result list with
 * the overlay, acts only while the view model's isProcessing flag is set, and publishes the
 * barcode under the overlay centre through detectionState and scanResult. stop sets the inherited
 * executor's shutdown flag and then closes the scanner.
 */
package app.barcode;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.torrator.scannerplus.camera.GraphicOverlay;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import kotlin.jvm.internal.Intrinsics;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;

import app.prefs.FrameSource;

import app.vision.VisionProcessor;

/**
 * A processor to run the barcode detector.
 */
public final class BarcodeProcessor extends VisionProcessor {

    /**
     * Scanner client created once in the constructor and reused by every detect call until stop
     * closes it.
     */
    public final BarcodeScanner detector;
    /**
     * Shared state used by process: isProcessing gates the work, and detectionState and scanResult
     * receive a match.
     */
    public final CameraViewModel cameraFragment;

    public BarcodeProcessor(GraphicOverlay graphicOverlay,CameraViewModel cameraFragment) {
        super(cameraFragment);
        this.cameraFragment = cameraFragment;

        // Combine the requested barcode format flags
        int barcodeFormat = 256;
        ArrayList<Integer> formatList=new ArrayList<>();
        formatList.add(4096);
        // Each extra format is OR-ed into the base flag. With 256 and 4096 the mask becomes 4352,
        // and the scanner reports only those formats.
        int formats = barcodeFormat;
        for(int format:formatList) {
            formats |= format;
        }

        BarcodeScannerOptions options =
                new BarcodeScannerOptions.Builder().setBarcodeFormats(formats).build();


        this.detector = BarcodeScanning.getClient(options);
    }

    @Override
    public void stop() {
        executor.shutdown.set(true);
        try {
            // close() declares no IOException; this keeps the catch clause legal
            if (false) {
                throw (IOException) null;
            }
            detector.close();
        } catch (IOException e) {
            Log.e("BarcodeProcessor", "Failed to close barcode detector!", e);
        }
    }

    @Override
    public Task<List<Barcode>> detect(InputImage image) {
        // The task is returned as is, and results arrive asynchronously. The not-null check throws
        // if the client ever hands back null.
        Task<List<Barcode>> task = detector.process(image);
        Intrinsics.checkNotNullExpressionValue(task, "scanner.process(image)");
        return task;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void process(
            FrameSource frame,
            Object results,
            GraphicOverlay graphicOverlay) {
        // The cast is unchecked: a list holding other element types fails only when an element is
        // read as a Barcode, and a null list is rejected by the next check.
        List<Barcode> barcodes = (List<Barcode>) results;
        Intrinsics.checkNotNullParameter(barcodes, "results");
        Intrinsics.checkNotNullParameter(graphicOverlay, "graphicOverlay");

        // Results that arrive while isProcessing is false are dropped, and the overlay is left
        // untouched.
        if(this.cameraFragment.isProcessing){
            Log.d("BarcodeProcessor", "Barcode result size: " + barcodes.size());

            // Pick the first barcode whose box covers the centre of the overlay
            Barcode barcode = null;
            // Barcodes are checked in list order and the first hit wins. Entries with no bounding
            // box are skipped, and each box is scaled into overlay coordinates before testing. On
            // a 1080×1920 overlay the test point is (540, 960). An empty list leaves barcode null.
            for (Barcode b : barcodes) {

                Rect rect = b.getBoundingBox();
                if(rect==null)continue;

                RectF boundingBox=graphicOverlay.scaleRect(rect);
                float centerX = (float) graphicOverlay.getWidth() / 2.0f;
                float centerY = (float) graphicOverlay.getHeight() / 2.0f;

                boolean contains = boundingBox.contains(centerX, centerY);

                if (contains) {
                    barcode=b;
                    break;
                }

            }

            // The overlay is cleared on every handled result, match or not, and the invalidate
            // below redraws it empty.
            graphicOverlay.clear();
            if (barcode != null) {
                CameraViewModel viewModel = this.cameraFragment;
                // State becomes DETECTED before scanResult is set, so observers of the result
                // already see the new state.
                viewModel.detectionState.setValue(CameraViewModel.DetectionState.DETECTED);
                this.cameraFragment.scanResult.setValue(barcode);
            }

            graphicOverlay.invalidate();
        }

    }



}

package app.barcode;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.torrator.scannerplus.camera.GraphicOverlay;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;
import com.google.android.gms.internal.mlkit_vision_barcode.zzlz;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import components.ComponentRegistry;

import image.ImageRequest;

import kotlin.jvm.internal.Intrinsics;

import scanner.ScannerComponent;
import scanner.ScannerFactory;
import scanner.ScannerLibrary;

import scanning.Barcode;
import scanning.BarcodeScanner;
import scanning.BarcodeScannerOptions;

import utils.FrameMetadata;

import vision.VisionProcessor;

/**
 * A processor to run the barcode detector.
 */
public final class BarcodeProcessor extends VisionProcessor {

    public final BarcodeScanner detector;
    public final CameraViewModel cameraFragment;

    public BarcodeProcessor(GraphicOverlay graphicOverlay,CameraViewModel cameraFragment) {
        super(cameraFragment);
        this.cameraFragment = cameraFragment;

        // Combine the requested barcode format flags
        int barcodeFormat = 256;
        ArrayList<Integer> formatList=new ArrayList<>();
        formatList.add(4096);
        int formats = barcodeFormat;
        for(int format:formatList) {
            formats |= format;
        }

        BarcodeScannerOptions options =
                new BarcodeScannerOptions(formats, null);


        ScannerComponent component= ComponentRegistry.getInstance().get(ScannerComponent.class);
        Objects.requireNonNull(component);

        // The scanner factory is cached per options value, so equal option sets reuse the same
        // factory.
        this.detector = new BarcodeScannerImpl(options, (ScannerFactory) component.taskCache.get(options),
                component.executorSelector.select(null), zzlz.zzb(ScannerLibrary.getName()));
    }

    @Override
    public void stop() {
        // Marks the executor as shut down before closing the detector, so the shutdown flag is
        // already set while close() runs.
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
    public Task<List<Barcode>> detectInImage(ImageRequest image) {
        Task<List<Barcode>> task = detector.process(image);
        Intrinsics.checkNotNullExpressionValue(task, "scanner.process(image)");
        return task;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(
            FrameMetadata metadata,
            Object results,
            GraphicOverlay graphicOverlay) {
        List<Barcode> barcodes = (List<Barcode>) results;
        Intrinsics.checkNotNullParameter(barcodes, "results");
        Intrinsics.checkNotNullParameter(graphicOverlay, "graphicOverlay");

        // Results that arrive while processing is off are dropped, and the overlay is left
        // untouched.
        if(this.cameraFragment.isProcessing){
            Log.d("BarcodeProcessor", "Barcode result size: " + barcodes.size());

            // Pick the first barcode whose box covers the centre of the overlay
            Barcode barcode = null;
            for (Barcode b : barcodes) {

                // Barcodes without a bounding box cannot be tested against the centre, so they are
                // skipped.
                Rect rect = b.source.zzc();
                if(rect==null)continue;

                // Scales the box from image coordinates to overlay coordinates, so it can be
                // compared with the overlay's centre point.
                RectF boundingBox=graphicOverlay.scaleRect(rect);
                float centerX = (float) graphicOverlay.getWidth() / 2.0f;
                float centerY = (float) graphicOverlay.getHeight() / 2.0f;

                boolean contains = boundingBox.contains(centerX, centerY);

                if (contains) {
                    // Only the first match in list order is kept; any other barcode over the
                    // centre is ignored.
                    barcode=b;
                    break;
                }

            }

            // The overlay is cleared on every processed frame, even when no barcode matched.
            graphicOverlay.clear();
            if (barcode != null) {
                CameraViewModel viewModel = this.cameraFragment;
                // Clears any pending result before the DETECTED state and the new barcode are
                // published.
                viewModel.pendingResult = null;
                viewModel.detectionState.j(CameraViewModel.DetectionState.DETECTED);
                this.cameraFragment.barcodeResult.j(barcode);
            }

            graphicOverlay.invalidate();
        }

    }



}

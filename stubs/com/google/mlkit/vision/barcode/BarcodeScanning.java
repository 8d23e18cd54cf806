// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning (ML Kit is not served):
// getClient hands barcode scanning on to ZXing (com.google.zxing:core), reading the formats the
// options ask for (QR code, Aztec) from the upright luminance of the image.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingBarcodeScanner(options);
    }

    static final class ZxingBarcodeScanner implements BarcodeScanner {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final MultiFormatReader reader = new MultiFormatReader();

        ZxingBarcodeScanner(BarcodeScannerOptions options) {
            // Formats other than QR code and Aztec are dropped here, where ML Kit would read them.
            List<BarcodeFormat> formats = new ArrayList<>();
            if ((options.getBarcodeFormats() & Barcode.FORMAT_QR_CODE) != 0) {
                formats.add(BarcodeFormat.QR_CODE);
            }
            if ((options.getBarcodeFormats() & Barcode.FORMAT_AZTEC) != 0) {
                formats.add(BarcodeFormat.AZTEC);
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            reader.setHints(hints);
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            return Tasks.call(executor, () -> scan(image));
        }

        @Override
        public void close() {
            executor.shutdown();
        }

        private List<Barcode> scan(InputImage image) {
            Object[] luminance = image.uprightLuminance();
            int width = (Integer) luminance[1];
            int height = (Integer) luminance[2];
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) luminance[0], width, height, 0, 0, width, height, false);
            List<Barcode> barcodes = new ArrayList<>();
            try {
                // Only one code is decoded per image, so a frame with several codes gives one
                // Barcode, where ML Kit lists all.
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
                for (ResultPoint point : result.getResultPoints()) {
                    left = Math.min(left, (int) point.getX());
                    top = Math.min(top, (int) point.getY());
                    right = Math.max(right, (int) point.getX());
                    bottom = Math.max(bottom, (int) point.getY());
                }
                // The box spans the points ZXing reports, for a QR code its finder-pattern
                // centres, so it is smaller than ML Kit's outline of the whole code.
                Rect box = result.getResultPoints().length > 0 ? new Rect(left, top, right, bottom) : null;
                int format = result.getBarcodeFormat() == BarcodeFormat.AZTEC ? Barcode.FORMAT_AZTEC : Barcode.FORMAT_QR_CODE;
                barcodes.add(new Barcode(result.getText(), box, format));
            } catch (NotFoundException e) {
                // no code in this image
            } finally {
                reader.reset();
            }
            return barcodes;
        }
    }
}

// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (com.google.mlkit:vision-common, not
// served on Maven Central): an image handed to a detector, as a Bitmap (text recognition, photos)
// or an NV21 camera frame (live detection), with its rotation. Used by the stand-ins of text
// recognition (tess4j), object detection (OpenCV) and barcode scanning (ZXing).
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class InputImage {
    public static final int IMAGE_FORMAT_BITMAP = -1;
    public static final int IMAGE_FORMAT_NV21 = 17;

    private final Bitmap bitmap;
    private final ByteBuffer byteBuffer;
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final int format;

    private InputImage(Bitmap bitmap, ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {
        this.bitmap = bitmap;
        this.byteBuffer = byteBuffer;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.format = format;
    }

    /** An image from a bitmap whose content is turned by rotationDegrees (0, 90, 180 or 270). */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        // This stub does not check the rotation; ML Kit rejects any value but 0, 90, 180 or 270.
        return new InputImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees, IMAGE_FORMAT_BITMAP);
    }

    /** A camera frame; only NV21 is taken. */
    public static InputImage fromByteBuffer(ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {
        // ML Kit also takes YV12 frames; this stub throws for every format but NV21.
        if (format != IMAGE_FORMAT_NV21) {
            throw new IllegalArgumentException("Only NV21 frames are supported");
        }
        return new InputImage(null, byteBuffer, width, height, rotationDegrees, format);
    }

    /** The bitmap of a bitmap image; null for a camera frame. */
    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Luminance of the image turned upright by its rotation: {data, width, height} where data holds
     * width * height bytes, row by row. Detector results are in this upright space, as ML Kit's.
     */
    public Object[] uprightLuminance() {
        byte[] gray = new byte[width * height];
        if (bitmap != null) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                gray[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
            }
        } else {
            ByteBuffer buffer = byteBuffer.duplicate();
            buffer.rewind();
            buffer.get(gray, 0, Math.min(gray.length, buffer.remaining()));
        }
        int r = ((rotationDegrees % 360) + 360) % 360;
        if (r == 0) {
            return new Object[]{gray, width, height};
        }
        int outW = (r == 180) ? width : height;
        int outH = (r == 180) ? height : width;
        byte[] out = new byte[gray.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int nx;
                int ny;
                if (r == 90) {
                    nx = height - 1 - y;
                    ny = x;
                } else if (r == 180) {
                    nx = width - 1 - x;
                    ny = height - 1 - y;
                } else {
                    nx = y;
                    ny = width - 1 - x;
                }
                out[ny * outW + nx] = gray[y * width + x];
            }
        }
        return new Object[]{out, outW, outH};
    }
}

/*
 * Applies one of several image filters to a bitmap, mostly by copying its pixels into OpenCV mats,
 * transforming them and copying the result into a new ARGB_8888 bitmap of the same size. The two
 * black-and-white filters share applyThreshold, which stretches levels and then folds the color
 * channels into one. Each case releases the mats it allocates, since mats hold native memory.
 */
package app.prefs;

import android.graphics.Bitmap;

import kotlin.NoWhenBranchMatchedException;

import app.filter.EditFilterFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import startup.ServiceBindException;

public final class FilterApplier {
  public static final Bitmap applyFilter(Bitmap sourceBitmap, EditFilterFragment.FilterType filterType) {
    Bitmap resultBitmap = sourceBitmap;

    switch (filterType) {
      case ORIGINAL:
        // The source itself is returned, not a copy, so the caller holds the same bitmap instance.
        return resultBitmap;

      case GENIUS:
        Mat sourceMatForMagic = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0);
        Utils.bitmapToMat(sourceBitmap, sourceMatForMagic);
        Imgproc.GaussianBlur(sourceMatForMagic, sourceMatForMagic, new Size(0.0, 0.0), 1.0d);
        Mat kernel1 = new Mat(3, 3, 5);
        // The kernel sums to 1 (9 minus eight 1s), so flat areas keep their value while edges are
        // sharpened.
        kernel1.put(0,0,
           -1.0,-1.0,-1.0,
            -1.0,9.0,-1.0,
            -1.0,-1.0,-1.0);
        Imgproc.filter2D(sourceMatForMagic, sourceMatForMagic, -1, kernel1);
        double gamma = 1 / 1.9;
        Mat gammaMatrix = new Mat(1, 256, 0);
        // Builds a 256-entry lookup table for gamma 1/1.9, which lifts mid tones: 64 maps to about
        // 123, while 0 and 255 stay fixed.
        for (int i = 0; i < 256; i++) {
          gammaMatrix.put(0, i, Math.pow(i/ 255.0f, gamma) * 255);
        }
        Core.LUT(sourceMatForMagic, gammaMatrix, sourceMatForMagic);
        // Each value v becomes 1.9v - 114 with 8-bit saturation, so values up to 60 turn black and
        // those from about 195 turn white; the gamma value 123 ends at about 120.
        sourceMatForMagic.convertTo(sourceMatForMagic, 0, 1.9, -114.0);
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(resultBitmap, "createBitmap(bitmap.widt… Bitmap.Config.ARGB_8888)");
        Utils.matToBitmap(sourceMatForMagic, resultBitmap);
        sourceMatForMagic.release();
        kernel1.release();
        gammaMatrix.release();
        break;

      case MAGIC_COLOR:
        Mat sourceMatForBrightness = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0);
        Utils.bitmapToMat(sourceBitmap, sourceMatForBrightness);
        // Contrast and brightness step: v becomes 1.8v - 85, clipped to 0..255, so 100 becomes 95,
        // values up to 47 become 0 and values from 189 become 255.
        sourceMatForBrightness.convertTo(sourceMatForBrightness, 0, 1.8, -85.0);
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(resultBitmap, "createBitmap(bitmap.widt… Bitmap.Config.ARGB_8888)");
        Utils.matToBitmap(sourceMatForBrightness, resultBitmap);
        sourceMatForBrightness.release();
        break;

      case BLACKWHITE:
        Mat grayMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0);
        Mat backgroundMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0);
        Mat subtractedMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0);
        Mat subtractedMat2 = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0);
        Mat resultMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0);
        new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0).release();

        Utils.bitmapToMat(sourceBitmap, grayMat);
        Imgproc.cvtColor(grayMat, grayMat, 7);
        // Dilating with a 7x7 element spreads light pixels over thin dark strokes, and the
        // 19-pixel median blur smooths that into an estimate of the background without the
        // strokes.
        Imgproc.dilate(grayMat, backgroundMat, Imgproc.getStructuringElement(0, new Size(7.0, 7.0)));
        Imgproc.medianBlur(backgroundMat, subtractedMat, 19);
        // The absolute difference from that background is large where strokes were; inverting it
        // makes the background near white and the strokes dark.
        Core.absdiff(subtractedMat, grayMat, subtractedMat2);
        Core.bitwise_not(subtractedMat2, subtractedMat2);
        // NORM_MINMAX stretches the values to the full 0..255 range.
        Core.normalize(subtractedMat2, resultMat, 0.0, 255.0, Core.NORM_MINMAX, 0);
        // applyThreshold changes resultMat in place, so its return value is not needed.
        applyThreshold(resultMat, 10, 220, true);
        Core.normalize(resultMat, resultMat, 0.0, 255.0, Core.NORM_MINMAX, 0);
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(resultBitmap, "createBitmap(bitmap.widt… Bitmap.Config.ARGB_8888)");
        Utils.matToBitmap(resultMat, resultBitmap);
        grayMat.release();
        backgroundMat.release();
        subtractedMat.release();
        subtractedMat2.release();
        resultMat.release();
        break;

      case BLACKWHITE2:
        Mat darkMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0);
        Utils.bitmapToMat(sourceBitmap, darkMat);
        // The RGBA mat goes to applyThreshold with no gray conversion first, using a black level
        // of 19 and a white level of 192.
        applyThreshold(darkMat, 19, 192, false);
        Core.normalize(darkMat, darkMat, 0.0, 255.0, Core.NORM_MINMAX, 0);
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(resultBitmap, "createBitmap(bitmap.widt… Bitmap.Config.ARGB_8888)");
        Utils.matToBitmap(darkMat, resultBitmap);
        darkMat.release();
        break;

      case GRAYSCALE:
        Mat blurSourceMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0);
        Utils.bitmapToMat(sourceBitmap, blurSourceMat);
        Mat blurMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0);
        Imgproc.cvtColor(blurSourceMat, blurMat, 7);
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(resultBitmap, "createBitmap(bitmap.widt… Bitmap.Config.ARGB_8888)");
        Utils.matToBitmap(blurMat, resultBitmap);
        blurMat.release();
        blurSourceMat.release();
        break;

      case SEPIA:
        int height = sourceBitmap.getHeight();
        int width = sourceBitmap.getWidth();

        resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(resultBitmap, "createBitmap(width, heig… Bitmap.Config.ARGB_8888)");
        int[] pixels = new int[width * height];
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
          int alpha = 255; // Set a fully opaque alpha
          int red = (pixels[i] >> 16) & 0xFF;
          int green = (pixels[i] >> 8) & 0xFF;
          int blue = pixels[i] & 0xFF;
          // Each pixel is averaged and tinted warm: red gets +40 and green +20, capped at 255, and
          // blue keeps the average; (200, 100, 60) averages 120 and becomes (160, 140, 120).
          int average = (red + green + blue) / 3;
          int newRed = average + 40;
          int newGreen = average + 20;
          if (newRed > 255) newRed = 255;
          if (newGreen > 255) newGreen = 255;
          pixels[i] = (alpha << 24) | (newRed << 16) | (newGreen << 8) | average;
        }

        resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        break;

      default:
        // Enum values without a branch here end in this exception instead of returning the source.
        throw new NoWhenBranchMatchedException();
    }

    return resultBitmap;
  }

  /**
   * Adjusts the levels of the mat in place between the given black and white levels and returns
   * it.
   */
  public static final Mat applyThreshold(Mat mat, int threshold, int whiteLevel, boolean isGrayscale) {
    // Black level: the threshold is subtracted, saturating at 0, and the rest is scaled by
    // 255/(255 - threshold) so the top stays near 255; with 10, 100 becomes 90 and then about 94,
    // so threshold must stay below 255.
    Core.subtract(mat, new Scalar(threshold, threshold, threshold), mat);
    double scale = 255.0F / (255.0F - threshold);
    Core.multiply(mat, new Scalar(scale, scale, scale), mat);
    Imgproc.threshold(mat, mat, whiteLevel, 255.0d, 2);
    Core.subtract(mat, new Scalar(0.0d, 0.0d, 0.0d), mat);
    // The white level is then mapped to 255: with 220 each value is multiplied by about 1.16, so
    // 220 becomes 255; whiteLevel must be above 0.
    double whiteScale = 255.0F / ((float) whiteLevel - 0);
    Core.multiply(mat, new Scalar(whiteScale, whiteScale, whiteScale), mat);
    List<Mat> split = new ArrayList();
    Mat firstMinMat = new Mat();
    Mat secondMinMat = new Mat();
    if (isGrayscale) {
      Imgproc.cvtColor(mat, mat, 8);
    }
    Imgproc.cvtColor(mat, mat, 44);
    Core.split(mat, split);
    // The two minimums pair channel 0 with channel 1 and with channel 2, and their sum replaces
    // the mat's content as a single channel.
    Core.min(split.get(0), split.get(1), firstMinMat);
    Core.min(split.get(0), split.get(2), secondMinMat);
    Core.add(firstMinMat, secondMinMat, mat);
    for (Mat channel : split) {
      channel.release();
    }
    firstMinMat.release();
    secondMinMat.release();
    return mat;
  }
}

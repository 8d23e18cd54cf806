package app.prefs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

/**
 * Creates a blurred version of the input Bitmap using RenderScript's ScriptIntrinsicBlur.
 *
 * @param context Context used for RenderScript creation
 * @param inputBitmap Bitmap that is going to be blurred
 * @param blurRadius Value that, scaled by the screen height, defines the radius of the blur effect
 * @return Bitmap, downscaled to a fifth of the input size, that has been blurred
 */
public final class BitmapBlurKt {

  public static final Bitmap blurBitmap(Context context, Bitmap inputBitmap, float blurRadius) {
    // Each side is cut to a fifth and kept at 1 or more, so a tiny input never asks for a
    // zero-sized bitmap. For example, 1000x800 becomes 200x160, and a 3 px side gives 0.6, which
    // becomes 1.
    float scaledImageW = RangesKt.coerceAtLeast(inputBitmap.getWidth() * 0.2f, 1.0f);
    float scaledImageH = RangesKt.coerceAtLeast(inputBitmap.getHeight() * 0.2f, 1.0f);

    // Filtering is off because the result is blurred straight after, so smoother scaling would
    // gain nothing.
    Bitmap image =
        Bitmap.createScaledBitmap(
            inputBitmap,
            (int) scaledImageW,
            (int) scaledImageH,
            false);

    Intrinsics.checkNotNullExpressionValue(image, "createScaledBitmap(image, width, height, false)");

    // The blur writes into a second bitmap the same size as the scaled input, so input and output
    // allocations match.
    Bitmap removeableOutputBitmap = Bitmap.createBitmap(image);

    Intrinsics.checkNotNullExpressionValue(
        removeableOutputBitmap,
        "createBitmap(inputBitmap)");

    RenderScript rs = RenderScript.create(context);
    ScriptIntrinsicBlur renderScriptBlur = ScriptIntrinsicBlur.create(rs,
        Element.U8_4(rs));
    Allocation inputAllocation = Allocation.createFromBitmap(
        rs,
        image);
    Allocation outputAllocation = Allocation.createFromBitmap(rs,
        removeableOutputBitmap);

    // The radius follows screen height. For example, 10 on a 2400 px tall screen gives 10 * 2400 /
    // 4000 = 6. ScriptIntrinsicBlur only accepts radii in (0, 25] and throws outside that range.
    renderScriptBlur.setRadius(
        blurRadius * Resources.getSystem().getDisplayMetrics().heightPixels / 4000);
    renderScriptBlur.setInput(inputAllocation);
    renderScriptBlur.forEach(outputAllocation);
    outputAllocation.copyTo(removeableOutputBitmap);
    inputAllocation.destroy();
    outputAllocation.destroy();
    renderScriptBlur.destroy();
    rs.destroy();
    return removeableOutputBitmap;
  }
}

package imaging

import android.content.Context
import android.graphics.Bitmap
import utils.BlurUtils

/**
 * Image helpers of the hide screen. The blur is BlurUtils' plain-code box blur (app.prefs.BitmapBlurKt
 * does it with RenderScript, which is deprecated and does not run under Robolectric).
 */
object ImageUtils {

    /**
     * Returns a blurred copy of [bitmap] of the same size; [shade] is the blur radius in px (the
     * hide options use 25, 12.5 and 6.25), rounded, at least 1. [context] is kept for the callers'
     * signature; the blur does not need it.
     */
    @JvmStatic
    fun applyShade(context: Context?, bitmap: Bitmap, shade: Float): Bitmap =
        BlurUtils.boxBlur(bitmap, Math.round(shade).coerceAtLeast(1))
}

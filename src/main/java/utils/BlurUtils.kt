package utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap

/**
 * The blur behind sheets and dialogs (MainActivity.popToRoot). It does what
 * app.prefs.BitmapBlurKt does with RenderScript (a fifth of the size, a radius that follows the
 * screen height, at most 25), but in plain code: RenderScript is deprecated and does not run under
 * Robolectric. Three box-blur passes each way approximate the Gaussian blur.
 */
object BlurUtils {

    @JvmStatic
    fun blur(context: Context, inputBitmap: Bitmap, blurRadius: Float): Bitmap {
        // Each side is cut to a fifth, with at least 1 px: a 1080×1920 bitmap is blurred at
        // 216×384.
        val width = Math.max((inputBitmap.width * 0.2f).toInt(), 1)
        val height = Math.max((inputBitmap.height * 0.2f).toInt(), 1)
        val scaled = Bitmap.createScaledBitmap(inputBitmap, width, height, false)
        // The radius scales with the screen height: blurRadius 25 on a 1920 px screen gives 25 ×
        // 1920 / 4000 = 12, and the result is kept within 1 to 25.
        val radius = (blurRadius * Resources.getSystem().displayMetrics.heightPixels / 4000)
            .toInt().coerceIn(1, 25)
        return boxBlur(scaled, radius)
    }

    /** A blurred copy of [bitmap] of the same size: three box-blur passes each way of [radius] px. */
    @JvmStatic
    fun boxBlur(bitmap: Bitmap, radius: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // Each pass reads one array and writes the other. A horizontal pass and then a vertical
        // one leave the result back in pixels.
        val buffer = IntArray(pixels.size)
        repeat(3) {
            boxBlur(pixels, buffer, width, height, radius, true)
            boxBlur(buffer, pixels, width, height, radius, false)
        }
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        output.setPixels(pixels, 0, width, 0, 0, width, height)
        return output
    }

    /** One box-blur pass along rows (horizontal) or columns, from source into target. */
    private fun boxBlur(source: IntArray, target: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        // lines and length swap roles, so one loop serves both rows and columns.
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        for (line in 0 until lines) {
            var a = 0; var r = 0; var g = 0; var b = 0
            val index = { i: Int ->
                val clamped = i.coerceIn(0, length - 1)
                if (horizontal) line * width + clamped else clamped * width + line
            }
            // This seeds the per-channel sums of the 2·radius+1 window centred on position 0.
            for (i in -radius..radius) {
                val p = source[index(i)]
                // ushr extracts alpha because shr would carry the sign bit of alpha ≥ 128 into the
                // sum.
                a += p ushr 24; r += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
            }
            val count = 2 * radius + 1
            for (i in 0 until length) {
                target[index(i)] = ((a / count) shl 24) or ((r / count) shl 16) or ((g / count) shl 8) or (b / count)
                // After writing the mean, the window slides one step: the pixel at i−radius leaves
                // and the one at i+radius+1 enters.
                val out = source[index(i - radius)]
                val inn = source[index(i + radius + 1)]
                a += (inn ushr 24) - (out ushr 24)
                r += ((inn shr 16) and 0xFF) - ((out shr 16) and 0xFF)
                g += ((inn shr 8) and 0xFF) - ((out shr 8) and 0xFF)
                b += (inn and 0xFF) - (out and 0xFF)
            }
        }
    }
}

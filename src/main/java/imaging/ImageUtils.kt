package imaging

import android.content.Context
import android.graphics.Bitmap

/**
 * Image helpers of the hide screen. The blur is plain code: three box-blur passes each way
 * approximate a Gaussian blur (app.prefs.BitmapBlurKt does it with RenderScript, which is
 * deprecated and does not run under Robolectric).
 */
object ImageUtils {

    /**
     * Returns a blurred copy of [bitmap] of the same size; [shade] is the blur radius in px (the
     * hide options use 25, 12.5 and 6.25), rounded, at least 1. [context] is kept for the callers'
     * signature; the blur does not need it.
     */
    @JvmStatic
    fun applyShade(context: Context?, bitmap: Bitmap, shade: Float): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val radius = Math.round(shade).coerceAtLeast(1)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val buffer = IntArray(pixels.size)
        repeat(3) {
            boxBlur(pixels, buffer, width, height, radius, true)
            boxBlur(buffer, pixels, width, height, radius, false)
        }
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        output.setPixels(pixels, 0, width, 0, 0, width, height)
        return output
    }

    /** One box-blur pass along the rows (horizontal) or the columns, from source into target. */
    private fun boxBlur(source: IntArray, target: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val count = 2 * radius + 1
        for (line in 0 until lines) {
            fun index(i: Int): Int {
                val clamped = i.coerceIn(0, length - 1)
                return if (horizontal) line * width + clamped else clamped * width + line
            }
            var a = 0; var r = 0; var g = 0; var b = 0
            for (i in -radius..radius) {
                val p = source[index(i)]
                a += p ushr 24; r += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
            }
            for (i in 0 until length) {
                target[index(i)] = ((a / count) shl 24) or ((r / count) shl 16) or ((g / count) shl 8) or (b / count)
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

package app.cv

import org.opencv.core.CvType

/**
 * The OpenCV Mat types the page renderer uses: 4-channel 8-bit images (RGBA, as
 * org.opencv.android.Utils makes them) and 2-channel float points for the perspective transform.
 */
object CvConstants {
    /**
     * 4 channels of 8 bits each, the layout of an ARGB_8888 bitmap.
     */
    @JvmField val IMAGE_TYPE = CvType.CV_8UC4
    /**
     * Each element is one (x, y) float pair, the point form the perspective transform takes.
     */
    @JvmField val POINT_TYPE = CvType.CV_32FC2
}

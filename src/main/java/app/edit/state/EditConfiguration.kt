/*
 * Bundles the settings of one image edit: crop points with their frame state, brightness,
 * contrast, filter, rotation and bitmaps.
 */
package app.edit.state

import android.graphics.Bitmap
import android.graphics.PointF
import app.edit.crop.CropRotateFragment
import app.filter.EditFilterFragment

/**
 * Every field is a mutable, nullable var that defaults to null.
 */
data class EditConfiguration(
    var cropPoints: Pair<Map<Int, PointF>, CropRotateFragment.FrameState>? = null,
    var brightness: Float? = null,
    var filter: EditFilterFragment.FilterType? = null,
    var contrast: Float? = null,
    var bitmaps: java.util.ArrayList<Bitmap>? = null,
    var rotate: Float? = null
)

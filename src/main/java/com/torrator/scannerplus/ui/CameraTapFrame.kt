package com.torrator.scannerplus.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout

/**
 * The square drawn where the camera preview was tapped to focus; coordinates is the tap point in
 * the container, which the square is centred on.
 */
class CameraTapFrame(val coordinates: kotlin.Pair<Float, Float>, context: Context) : View(context) {

    /**
     * Side of the square in px for 72 dp, e.g. 144 px at density 2.
     */
    private val size = (context.resources.displayMetrics.density * 72).toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = context.resources.displayMetrics.density * 2
    }

    init {
        layoutParams = FrameLayout.LayoutParams(size, size)
        // Translation moves the top-left corner, so half the size is taken off to centre the
        // square on the tap; a tap at (300, 400) with 144 px gives (228, 328).
        translationX = coordinates.first - size / 2f
        translationY = coordinates.second - size / 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is drawn centred on the edge, so insetting by its width keeps it from being
        // clipped at the view bounds.
        val inset = paint.strokeWidth
        canvas.drawRect(inset, inset, width - inset, height - inset, paint)
    }
}

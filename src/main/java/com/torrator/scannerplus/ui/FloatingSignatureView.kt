/*
 * Hosts draggable, rotatable and resizable signature bitmaps as child containers of a layout that
 * sits directly inside a ZoomView and may itself be scaled. addSignature inflates one container
 * per bitmap, sizes and places it, and wires three things to it: a remove handler, a drag listener
 * and a rotate-and-scale touch listener. It then records the index, view and bitmap in
 * signatureEntries. Both touch listeners turn touches into this layout's unscaled coordinates
 * before they move or resize the container. When a drag would leave the visible area,
 * computeRotatedBounds gives the rotated extent used to clamp it. Each change of selection goes
 * through updateHandleVisibility, which shows the handles of one entry and hides the rest.
 */
package com.torrator.scannerplus.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.torrator.scannerplus.R
import extensions.scaleBorder
import java.util.ArrayList
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Its own scaleX and scaleY are read throughout to correct handle sizes and touch positions. Its
 * parent is cast to ZoomView, so it must be placed directly inside one.
 */
class FloatingSignatureView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    companion object {
        /**
         * -0 is the Int 0. Since nextIndex starts at 1, no signature gets this index, so passing
         * it to updateHandleVisibility hides the handles of every entry.
         */
        const val NO_SELECTION = -0
    }

    /**
     * Default container size in pixels is 120 by 90 density-independent pixels, e.g. 240 by 180 px
     * at density 2. addSignature divides it by the square root of the current scale.
     */
    val defaultWidth = 120f * Resources.getSystem().displayMetrics.density
    val defaultHeight = 90f * Resources.getSystem().displayMetrics.density

    // signature entries
    var nextIndex = 1
    /**
     * Each entry holds the unique index, the inflated root container and the source bitmap, in
     * insertion order. The remove handler relies on that order to select the most recent remaining
     * entry.
     */
    val signatureEntries = ArrayList<Triple<Int, View, Bitmap>>()

    // add a new signature for the bitmap, optionally at a given position and with a given size and rotation
    fun addSignature(
        signatureBitmap: Bitmap, offset: Pair<Float, Float>? = null,
        dimensions: Triple<Int, Int, Float>? = null
    ) {
        // inflate the signature root and configure children
        val root = LayoutInflater.from(context)
            .inflate(R.layout.added_rotatable_scalable_bitmap_layout, this, false)
        // The container receives drags, while the remove image and the rotate-scale image get
        // their own listeners further down.
        val rootContainer =
            root.findViewById<FrameLayout>(R.id.added_rotatable_scalable_bitmap_source_image_container)
        val rootImage =
            root.findViewById<ImageView>(R.id.added_rotatable_scalable_bitmap_source_image)
        val rootImageBorder =
            root.findViewById<ImageView>(R.id.added_rotatable_scalable_bitmap_source_image_border)
        val rootImageRemove =
            root.findViewById<ImageView>(R.id.added_rotatable_scalable_bitmap_remove)
        val rootImageRotateScale = root.findViewById<ImageView>(R.id.added_rotatable_scalable_bitmap_rotate_scale)
        // Indices come from a counter that only grows, so a removed signature's index is not
        // reused and removeIf by index matches one entry.
        val signatureIndex = nextIndex
        nextIndex++
        // size this layout based on its initial dimensions or use the stock dimensions
        if (dimensions != null) {
            // Explicit dimensions are width and height in pixels plus rotation in degrees, applied
            // as given with no scale correction.
            root.layoutParams = LayoutParams(dimensions.first, dimensions.second)
            root.rotation = dimensions.third
        } else {
            // Shrinks the default by the square root of scaleX, so a new signature gets smaller in
            // layout units as zoom rises, but not by the full zoom. At scaleX 4 and density 2 the
            // width is 240 / 2 = 120 px, drawn on screen at 480 px.
            root.layoutParams =
                LayoutParams(
                    (defaultWidth / Math.pow(this.scaleX.toDouble(), 0.5)).roundToInt(),
                    (defaultHeight / Math.pow(this.scaleX.toDouble(), 0.5)).roundToInt()
                )
        }

        // Counter-scales the handles so their on-screen size stays constant. At scaleX 2 they are
        // drawn at 0.5, which this layout's scale of 2 brings back to 1.
        rootImageRotateScale.scaleX = 1f / this.scaleX
        rootImageRotateScale.scaleY = 1f / this.scaleY
        rootImageRemove.scaleX = 1f / this.scaleX
        rootImageRemove.scaleY = 1f / this.scaleY
        rootImageBorder.scaleBorder(this.scaleX)

        // compute the visible bounds of the zoomed image
        val localVisibleRect = Rect()
        ((((this.parent as ZoomView).getChildAt(0) as FrameLayout).getChildAt(0) as ImageView)).getLocalVisibleRect(
            localVisibleRect
        )
        // Converts the visible right and bottom edges of the image to this layout's unscaled
        // units, both divided by scaleX. For example, a visible right of 1080 px at scaleX 2 gives
        // xBound 540.
        val xBound = (localVisibleRect.right / (this.scaleX)).roundToInt()
        val yBound = (localVisibleRect.bottom / (this.scaleX)).roundToInt()

        // add the signature to root
        rootImage.setImageBitmap(signatureBitmap)

        // position this layout at its initial offset position or compute a default position
        if (offset != null) {
            // A given offset becomes the container's x and y in this layout as is, without scale
            // correction.
            root.x = offset.first
            root.y = offset.second
        } else {
            // Places the new container near the bottom right of the visible image. It takes xBound
            // minus the container width, adds a quarter of how much counter-scaling shrank the two
            // handles, and multiplies by a factor. That factor steps back by 0.1 / max(scale, 0.3)
            // per signature and repeats every ten. At scaleX 1 with no entries, xBound 1000 and
            // width 240, the handle term is 0 and x = 0.9 × 760 = 684. The tenth signature uses
            // factor 1 again.
            root.x =
                (1f - 0.1f / max(this.scaleX, 0.3f) * ((signatureEntries.size + 1) % 10)) *
                        (
                                ((rootImageRotateScale.layoutParams.width -
                                        (rootImageRotateScale.layoutParams.width / this.scaleX)) +
                                        (rootImageRemove.layoutParams.width - (rootImageRemove.layoutParams.width / this.scaleX)))
                                        / 4f + (xBound - root.layoutParams.width)
                                )
            // Same rule on the vertical axis, using scaleY and the handle heights.
            root.y =
                (1f - 0.1f / max(this.scaleY, 0.3f) * ((signatureEntries.size + 1) % 10)) *
                        (
                                ((rootImageRotateScale.layoutParams.height -
                                        (rootImageRotateScale.layoutParams.height / this.scaleY)) +
                                        (rootImageRemove.layoutParams.height - (rootImageRemove.layoutParams.height / this.scaleY)))
                                        / 4f + (yBound - root.layoutParams.height)
                                )
        }
        this.addView(root)

        // delete on tap
        rootImageRemove.setOnClickListener { _ ->
            // remove this signature from the index list, drop the layout, set the next signature selected to the last in the list
            this.signatureEntries.removeIf { item ->
                return@removeIf item.first == signatureIndex
            }
            // The entry leaves signatureEntries before its view is removed, so the following
            // updateHandleVisibility only walks views that are still attached.
            this.removeView(root)
            if (this.signatureEntries.isNotEmpty()) {
                // Selects the most recently added remaining signature by list order, not the one
                // selected before. With no entries left, nothing is selected.
                this.updateHandleVisibility(this.signatureEntries[this.signatureEntries.size - 1].first)
            }
        }

        // drag
        rootContainer.setOnTouchListener(SignatureDragListener(this, signatureIndex, root))

        // rotate and scale around the center
        rootImageRotateScale.setOnTouchListener(object : View.OnTouchListener {
            // touch point
            var touchX = 0F
            var touchY = 0F

            // center of the signature that it rotates and scales around
            var pivotX = 0F
            var pivotY = 0F

            // gesture state
            var gestureRolling = false
            // gestureRolling blocks moves after the gesture ended or a second pointer went down,
            // until the next ACTION_DOWN. gestureScaling latches once the touch leaves the rotate
            // handle; after that both axes follow the finger and the container is resized.
            var gestureScaling = false

            // gesture details
            var startAngle = 0F
            // startAngle is the angle of the handle center around the pivot at touch-down.
            // sframeData is this layout's visible rect divided by its scale.
            var sframeData = Rect()
            // scaleStartBounds is this layout's on-screen rect; its left and top act as the origin
            // when raw touch positions are converted.
            var scaleStartBounds = Rect()
            // scalePivotPosition is the remove button's center, in the same unscaled coordinates
            // as touchX and touchY.
            var scalePivotPosition = Pair(0F, 0F)

            // bounds of the rotate handle
            var rotPivotPosition = Rect()
            // rotationDelta is the angle between the handle direction and the container rotation
            // at touch-down, and it fixes how the diagonal splits into width and height.
            // rotationOld is the rotation that later angle changes are added to.
            var rotationDelta = 0F
            var rotationOld = 0F

            // Returns true for every event, so this listener keeps receiving the whole gesture.
            override fun onTouch(view: View?, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    // reset state
                    this.gestureRolling = false
                    this.gestureScaling = false

                    // Stops this layout's parent from intercepting the rest of this gesture. The
                    // request is released again on ACTION_UP.
                    this@FloatingSignatureView.parent.requestDisallowInterceptTouchEvent(true)

                    // on-screen bounds of the signature view
                    this@FloatingSignatureView.getGlobalVisibleRect(scaleStartBounds)

                    // visible part of the signature view, without its scale
                    val containedRect = Rect()
                    this@FloatingSignatureView.getLocalVisibleRect(containedRect)
                    // Dividing by the scale turns the visible region into unscaled units, e.g. a
                    // visible left of 200 at scale 2 gives 100. Its left and top are added to
                    // every converted coordinate below.
                    this.sframeData = Rect(
                        (containedRect.left / this@FloatingSignatureView.scaleX).roundToInt(),
                        (containedRect.top / this@FloatingSignatureView.scaleY).roundToInt(),
                        (containedRect.right / this@FloatingSignatureView.scaleY).roundToInt(),
                        (containedRect.bottom / this@FloatingSignatureView.scaleY).roundToInt()
                    )

                    // bounds and window location of the remove button
                    val scaleFromRect = Rect()
                    // scaleFromRect starts as the remove button's on-screen visible rect and
                    // removeLocalRect as its local visible rect. Whether the two are equal decides
                    // which conversion follows.
                    rootImageRemove.getGlobalVisibleRect(scaleFromRect)
                    val removeLocalRect = Rect()
                    rootImageRemove.getLocalVisibleRect(removeLocalRect)

                    val remLoc =
                        intArrayOf(
                            0, 0
                        )
                    // Window coordinates of the button's top-left corner, used by the bounds tests
                    // below.
                    rootImageRemove.getLocationInWindow(remLoc)

                    // extent of the rotated remove button without the zoom scale
                    val toRad = Math.toRadians(root.rotation.toDouble())
                    // Width of the button's rotated footprint in unscaled units: |w·cos θ| +
                    // |h·sin θ|, divided by scaleX. A 40 by 40 button at 45° and scaleX 2 gives
                    // (28.3 + 28.3) / 2 ≈ 28.
                    val maxRadius =
                        (
                                (Math.abs(rootImageRemove.width * Math.cos(toRad)) +
                                        Math.abs(rootImageRemove.height * Math.sin(toRad))) /
                                        this@FloatingSignatureView.scaleX
                                ).roundToInt()

                    // map the remove button bounds into the coordinates of the signature view
                    if (scaleFromRect == removeLocalRect) {
                        // Half-extents padded with maxRadius feed four tests. These compare the
                        // button's window location against this layout's on-screen edges and its
                        // visible region.
                        val halfRemoveHeight = (rootImageRemove.height + maxRadius) / 2f
                        val halfRemoveWidth = (rootImageRemove.width + maxRadius) / 2f
                        // When none of the four tests holds, the rect is divided by the scale and
                        // shifted by sframeData and the on-screen origin, like the other converted
                        // points. Otherwise it is only shifted by the on-screen origin.
                        if (!(scaleStartBounds.top - (halfRemoveHeight + remLoc[1]) > containedRect.top) &&
                            !(scaleStartBounds.left - (halfRemoveWidth + remLoc[0]) > containedRect.left) &&
                            !(remLoc[1] - halfRemoveHeight - maxRadius - scaleStartBounds.bottom >
                                    this@FloatingSignatureView.scaleY * (scaleStartBounds.bottom - scaleStartBounds.top) - containedRect.bottom) &&
                            !(remLoc[0] - halfRemoveWidth - maxRadius - scaleStartBounds.right >
                                    this@FloatingSignatureView.scaleX * (scaleStartBounds.right - scaleStartBounds.left) - containedRect.right)
                        ) {
                            scaleFromRect.left = ((scaleFromRect.left / this@FloatingSignatureView.scaleX) + this.sframeData.left + this.scaleStartBounds.left).roundToInt()
                            scaleFromRect.top = ((scaleFromRect.top / this@FloatingSignatureView.scaleY) + this.sframeData.top + this.scaleStartBounds.top).roundToInt()
                            scaleFromRect.right = ((scaleFromRect.right / this@FloatingSignatureView.scaleX) + this.sframeData.left + this.scaleStartBounds.left).roundToInt()
                            scaleFromRect.bottom = ((scaleFromRect.bottom / this@FloatingSignatureView.scaleY) + this.sframeData.top + this.scaleStartBounds.top).roundToInt()
                        } else {
                            scaleFromRect.left += this.scaleStartBounds.left
                            scaleFromRect.top += this.scaleStartBounds.top
                            scaleFromRect.right += this.scaleStartBounds.left
                            scaleFromRect.bottom += this.scaleStartBounds.top
                        }
                    } else {
                        // the button is clipped, so an edge lying on the view edge is taken from the opposite edge
                        scaleFromRect.left =
                            if (this.scaleStartBounds.left == scaleFromRect.left) {
                                ((scaleFromRect.right - this.scaleStartBounds.left) / this@FloatingSignatureView.scaleX + this.scaleStartBounds.left + this.sframeData.left).roundToInt() -
                                        maxRadius
                            } else {
                                ((scaleFromRect.left - this.scaleStartBounds.left) / this@FloatingSignatureView.scaleX + this.scaleStartBounds.left + this.sframeData.left).roundToInt()
                            }
                        // Same rule for the top edge. A top lying on this layout's on-screen top
                        // means the button is clipped there, so the top is rebuilt from the bottom
                        // edge minus maxRadius. With on-screen top 100, bottom 140, scaleY 2 and
                        // sframeData.top 0: (140 − 100) / 2 + 100 = 120, and minus maxRadius 28
                        // that gives 92.
                        scaleFromRect.top =
                            if (this.scaleStartBounds.top == scaleFromRect.top) {
                                ((scaleFromRect.bottom - this.scaleStartBounds.top) / this@FloatingSignatureView.scaleY +
                                        this.scaleStartBounds.top + this.sframeData.top).roundToInt() - maxRadius
                            } else {
                                ((scaleFromRect.top - this.scaleStartBounds.top) / this@FloatingSignatureView.scaleY + this.scaleStartBounds.top + this.sframeData.top).roundToInt()
                            }

                        // A right edge clipped at the view edge is rebuilt from the converted left
                        // edge plus maxRadius. The bottom edge below follows the same rule,
                        // starting from the top.
                        scaleFromRect.right =
                            if (this.scaleStartBounds.right == scaleFromRect.right) {
                                ((scaleFromRect.left - this.scaleStartBounds.left) / this@FloatingSignatureView.scaleX +
                                        this.scaleStartBounds.left + this.sframeData.left).roundToInt() + maxRadius
                            } else {
                                ((scaleFromRect.right - this.scaleStartBounds.left) / this@FloatingSignatureView.scaleX +
                                        this.scaleStartBounds.left + this.sframeData.left).roundToInt()
                            }

                        scaleFromRect.bottom =
                            if (this.scaleStartBounds.bottom == scaleFromRect.bottom) {
                                ((scaleFromRect.top - this.scaleStartBounds.top) / this@FloatingSignatureView.scaleY +
                                        this.scaleStartBounds.top + this.sframeData.top).roundToInt() + maxRadius
                            } else {
                                ((scaleFromRect.bottom - this.scaleStartBounds.top) / this@FloatingSignatureView.scaleY +
                                        this.scaleStartBounds.top + this.sframeData.top).roundToInt()
                            }
                    }

                    // center of the remove button
                    this.scalePivotPosition =
                        Pair(
                            (scaleFromRect.left + scaleFromRect.right).toFloat() / 2f,
                            (scaleFromRect.top + scaleFromRect.bottom).toFloat() / 2f
                        )

                    // bounds of the rotate handle in the coordinates of the signature view
                    rootImageRotateScale.getGlobalVisibleRect(this.rotPivotPosition)
                    // The rotate handle is converted the same way as a touch: subtract the
                    // on-screen origin, divide by the scale, then add back the origin plus
                    // sframeData.
                    this.rotPivotPosition.left =
                        ((this.rotPivotPosition.left - this.scaleStartBounds.left) / this@FloatingSignatureView.scaleX + this.scaleStartBounds.left + this.sframeData.left).roundToInt()
                    this.rotPivotPosition.top =
                        ((this.rotPivotPosition.top - this.scaleStartBounds.top) / this@FloatingSignatureView.scaleY + this.scaleStartBounds.top + this.sframeData.top).roundToInt()
                    this.rotPivotPosition.right =
                        ((this.rotPivotPosition.right - this.scaleStartBounds.left) / this@FloatingSignatureView.scaleX + this.scaleStartBounds.left + this.sframeData.left).roundToInt()
                    this.rotPivotPosition.bottom =
                        ((this.rotPivotPosition.bottom - this.scaleStartBounds.top) / this@FloatingSignatureView.scaleY + this.scaleStartBounds.top + this.sframeData.top).roundToInt()
                    // the gesture starts at the center of the rotate handle
                    this.touchX =
                        (this.rotPivotPosition.left + this.rotPivotPosition.right).toFloat() / 2f
                    this.touchY =
                        (this.rotPivotPosition.top + this.rotPivotPosition.bottom).toFloat() / 2f

                    // the signature center lies halfway between the remove button and the rotate handle
                    this.pivotX = (this.scalePivotPosition.first + this.touchX) / 2f
                    this.pivotY = (this.scalePivotPosition.second + this.touchY) / 2f

                    // angle of the touch point around the center when the gesture started
                    this.startAngle =
                        Math.toDegrees(
                            atan2(this.touchY - this.pivotY, this.touchX - this.pivotX).toDouble()
                        ).toFloat()

                    // reset the reference rotation to capture offsets from current reference headings
                    this.rotationOld = root.rotation
                    // Both the handle angle and the container rotation change by the same amount
                    // during the gesture, so this gap stays fixed. It later splits the diagonal
                    // into width and height.
                    this.rotationDelta = this.startAngle - root.rotation
                } else if (e.action == MotionEvent.ACTION_MOVE) {
                    // After ACTION_UP or a second pointer, moves are ignored until the next
                    // ACTION_DOWN resets the flag.
                    if (this.gestureRolling) {
                        return true
                    }

                    // Converts the raw screen touch into the same unscaled coordinates as the
                    // pivot. With on-screen left 0, scaleX 2 and sframeData.left 100, rawX 300
                    // gives 250.
                    val nextTouchX =
                        (e.rawX - this.scaleStartBounds.left) / this@FloatingSignatureView.scaleX + this.scaleStartBounds.left + this.sframeData.left
                    val nextTouchY =
                        (e.rawY - this.scaleStartBounds.top) / this@FloatingSignatureView.scaleY + this.scaleStartBounds.top + this.sframeData.top
                    // follow the touch once it has left the rotate handle, and keep following it from then on
                    if (nextTouchX < this.rotPivotPosition.left ||
                        nextTouchX > this.rotPivotPosition.right ||
                        this.gestureScaling
                    ) {
                        this.touchX = nextTouchX
                        this.gestureScaling = true
                    }
                    if (nextTouchY < this.rotPivotPosition.top ||
                        nextTouchY > this.rotPivotPosition.bottom ||
                        this.gestureScaling
                    ) {
                        this.touchY = nextTouchY
                        this.gestureScaling = true
                    }

                    // Angle of the touch around the fixed pivot. The container turns by how far
                    // this angle moved from startAngle, added to its rotation at touch-down. With
                    // pivot (0,0), a start at (100,0) gives 0° and a touch at (0,100) gives 90°,
                    // so a starting rotation of 10° becomes 100°. Until the touch leaves the
                    // handle, touchX and touchY keep their start values and the rotation does not
                    // change.
                    val currentAngle = Math.toDegrees(
                        atan2(this.touchY - this.pivotY, this.touchX - this.pivotX).toDouble()
                    ).toFloat()
                    root.rotation =
                        currentAngle - this.startAngle + this.rotationOld

                    // resize the signature so that the rotate handle stays under the touch point
                    if (this.gestureScaling) {
                        // diagonal of the signature
                        val scale =
                            Math.sqrt(
                                Math.pow(Math.abs(this.touchX - this.pivotX).toDouble(), 2.0) +
                                        Math.pow(Math.abs(this.touchY - this.pivotY).toDouble(), 2.0)
                            ) * 2.0f
                        // Splits the diagonal by the fixed rotationDelta. With the touch at (30,
                        // 40) from the pivot the diagonal is 100, and a rotationDelta of about
                        // 36.87° gives width 80 and height 60.
                        val scaledHeight = Math.abs(Math.sin(Math.toRadians(this.rotationDelta.toDouble())) * scale)
                        val scaledWidth = Math.abs(Math.cos(Math.toRadians(this.rotationDelta.toDouble())) * scale)
                        // Reassigning layoutParams makes the container request a new layout with
                        // the new size.
                        root.layoutParams =
                            (root.layoutParams).apply {
                                // The layout size is the computed extent plus half the remove
                                // button and half the rotate handle, e.g. 80 + 20 + 20 = 120 for
                                // two 40 px handles.
                                this.width =
                                    (
                                            scaledWidth.roundToInt()
                                                    + rootImageRemove.width / 2.0 +
                                                    rootImageRotateScale.width / 2.0
                                            ).roundToInt()
                                this.height =
                                    (
                                            scaledHeight.roundToInt()
                                                    + rootImageRemove.height / 2.0 +
                                                    rootImageRotateScale.height / 2.0
                                            ).roundToInt()
                            }
                        // Keeps the container centered on the pivot. Its position is the pivot
                        // minus half the computed extent, minus the on-screen origin and half the
                        // remove button; the vertical position uses the same terms.
                        root.x =
                            (this.pivotX - scaledWidth / 2.0)
                                .toFloat() -
                                    this.scaleStartBounds.left - rootImageRemove.width / 2f
                        root.y =
                            (this.pivotY - scaledHeight / 2.0)
                                .toFloat() -
                                    this.scaleStartBounds.top - rootImageRemove.height / 2f
                    }
                } else if (e.action == MotionEvent.ACTION_UP) {
                    // Ends the gesture, so later moves are ignored and the parent may intercept
                    // touches again.
                    this.gestureRolling = true
                    this@FloatingSignatureView.parent.requestDisallowInterceptTouchEvent(false)
                } else if (e.action == MotionEvent.ACTION_POINTER_DOWN) {
                    // A second pointer also stops resizing and rotating for the rest of this touch
                    // sequence.
                    this.gestureRolling = true
                } else if (e.action == MotionEvent.ACTION_POINTER_UP) {
                    this.gestureRolling = true
                }
                return true
            }
        })

        // save the bitmap along with its view and index
        this.signatureEntries += Triple(
            signatureIndex,
            root,
            signatureBitmap
        )

        // select the newly added signature
        this.updateHandleVisibility(signatureIndex)
    }

    /**
     * moves a signature with the touch while keeping it mostly inside the view
     */
    private class SignatureDragListener(
        private val signatureView: FloatingSignatureView,
        private val signatureIndex: Int,
        private val signatureContainer: View
    ) : View.OnTouchListener {

        /**
         * isMoving is set on ACTION_UP and on pointer changes. While it is set, moves return early
         * until the next ACTION_DOWN clears it.
         */
        private var isMoving: Boolean = false
        /**
         * Touch position in the container's own rotated coordinates, captured at ACTION_DOWN.
         * Those coordinates move with the container, so each later delta is only the motion since
         * the previous move.
         */
        private var dragStart: PointF = PointF()
        /**
         * Container position that the next delta is added to, refreshed after every move so deltas
         * add up step by step.
         */
        private var dragContainerStart: PointF = PointF()
        /**
         * On-screen rect of the container, captured at ACTION_DOWN and shifted by each move's
         * delta.
         */
        private var dragViewBounds: Rect = Rect()

        /**
         * event is asserted non-null, and every action returns true so the container keeps
         * receiving the gesture.
         */
        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    this.isMoving = false

                    signatureView.parent.requestDisallowInterceptTouchEvent(true)

                    // make this signature the selected one
                    this.signatureView.updateHandleVisibility(this.signatureIndex)

                    // store the current drag start
                    this.dragStart.x = event.x
                    this.dragStart.y = event.y

                    // store the view start position
                    this.dragContainerStart =
                        PointF(this.signatureContainer.x, this.signatureContainer.y)

                    // compute the current view bounds on-screen
                    this.signatureContainer.getGlobalVisibleRect(dragViewBounds)
                }

                MotionEvent.ACTION_MOVE -> {
                    if (this.isMoving) {
                        return true
                    }
                    // disable the zoomview
                    (this.signatureView.parent as ZoomView).isEnabled = false

                    // compute the motion vector rotated with the signature
                    val distanceMoved =
                        PointF(event.x - this.dragStart.x, event.y - this.dragStart.y)
                    // event.x and event.y are in the container's rotated frame, so the delta is
                    // rotated by the container's rotation to become a move along this layout's
                    // axes. At 90° a delta of (10, 0) becomes (0, 10).
                    val distanceMovedOriented = floatArrayOf(distanceMoved.x, distanceMoved.y)
                    val scaleMatrix = Matrix()
                    scaleMatrix.postRotate(this.signatureContainer.rotation)

                    scaleMatrix.mapPoints(distanceMovedOriented)

                    // on-screen bounds of the signature view
                    val feedView = Rect()
                    // Screen-pixel rect of this layout that the stored container rect is tested
                    // against.
                    this.signatureView.getGlobalVisibleRect(feedView)

                    // move the stored bounds of the signature by the motion vector
                    this.dragViewBounds.left = (this.dragViewBounds.left + distanceMovedOriented[0]).roundToInt()
                    this.dragViewBounds.top = (this.dragViewBounds.top + distanceMovedOriented[1]).roundToInt()
                    this.dragViewBounds.right =
                        (this.dragViewBounds.right + distanceMovedOriented[0]).roundToInt()
                    this.dragViewBounds.bottom =
                        (this.dragViewBounds.bottom + distanceMovedOriented[1]).roundToInt()

                    // grow the bounds by one pixel on every side
                    this.dragViewBounds.set(
                        this.dragViewBounds.left - 1,
                        this.dragViewBounds.top - 1,
                        this.dragViewBounds.right + 1,
                        this.dragViewBounds.bottom + 1
                    )
                    // Each move widens the stored rect by one more pixel per side, and the
                    // widening stays in the stored rect. The move is unclamped only while the
                    // widened rect lies fully within this layout's visible on-screen rect.
                    val containsPre = feedView.contains(this.dragViewBounds)

                    // then check if a drag motion resulted in the view moving off-screen
                    if (containsPre) {
                        // Fully inside, so both axes follow the finger without clamping.
                        this.signatureContainer.x =
                            this.dragContainerStart.x + distanceMovedOriented[0]
                        this.signatureContainer.y =
                            this.dragContainerStart.y + distanceMovedOriented[1]
                    } else if (ViewCompat.isLaidOut(this.signatureContainer) && !this.signatureContainer.isLayoutRequested) {
                        // Otherwise the clamp needs the container's rotated extent, which this
                        // branch only reads once the container is laid out and no layout is
                        // pending.
                        val ulCorner =
                            this.signatureView.computeRotatedBounds(
                                this.signatureContainer
                            )

                        // rotated bounds of the signature shifted by the motion
                        val newLeftBounds =
                            floatArrayOf(
                                ulCorner[0] + distanceMovedOriented[0],
                                ulCorner[1] + distanceMovedOriented[0],
                                ulCorner[2] + distanceMovedOriented[1],
                                ulCorner[3] + distanceMovedOriented[1]
                            )
                        // Extents of the shifted rotated bounds. Indices follow
                        // computeRotatedBounds order (left, right, top, bottom), so the x delta
                        // goes to 0 and 1 and the y delta to 2 and 3.
                        val height = (newLeftBounds[3] - newLeftBounds[2])
                        val width = (newLeftBounds[1] - newLeftBounds[0])
                        // Axes are tested separately, so a drag along an edge can still slide
                        // along it. With a rotated width of 200 and this layout 1000 wide, x
                        // changes only while left > −100 and right < 1100.
                        if ((newLeftBounds[0] > (-width / 2f)) &&
                            (newLeftBounds[1] < (width / 2f + this.signatureView.width))
                        ) {
                            // move horizontally while at most half of the signature leaves the view
                            this.signatureContainer.x =
                                this.dragContainerStart.x + distanceMovedOriented[0]
                        }
                        if ((newLeftBounds[2] > (-height / 2f)) &&
                            (newLeftBounds[3] < (height / 2f + this.signatureView.height))
                        ) {
                            // move vertically while at most half of the signature leaves the view
                            this.signatureContainer.y =
                                this.dragContainerStart.y + distanceMovedOriented[1]
                        }
                    } else {
                        // the rotated bounds need a laid out container
                        this.signatureContainer.addOnLayoutChangeListener(
                            SnapToBoundsListener(
                                this.signatureView,
                                this.signatureContainer,
                                distanceMovedOriented,
                                this
                            )
                        )
                    }

                    // now update the start position
                    this.dragContainerStart =
                        PointF(this.signatureContainer.x, this.signatureContainer.y)
                }
                MotionEvent.ACTION_UP -> {
                    this.isMoving = true

                    // re-enable the zoomview
                    (this.signatureView.parent as ZoomView).isEnabled = true
                    signatureView.parent.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    this.isMoving = true
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    this.isMoving = true
                }
            }

            return true
        }

        /**
         * checks the moved bounds once the container has been laid out
         */
        private class SnapToBoundsListener(
            private val signatureView: FloatingSignatureView,
            private val signatureContainer: View,
            private val paddingDeltaPos: FloatArray,
            private val moveListener: SignatureDragListener
        ) : View.OnLayoutChangeListener {
            /**
             * Runs on the container's next layout pass with the delta captured when the move was
             * deferred.
             */
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed first, so the check runs once per deferred move even if more layouts
                // follow.
                view.removeOnLayoutChangeListener(this)
                // rotated bounds of the signature shifted by the motion
                val ulCornerMango = signatureView.computeRotatedBounds(signatureContainer)
                val newLeftBounds = floatArrayOf(
                    ulCornerMango[0] + paddingDeltaPos[0],
                    ulCornerMango[1] + paddingDeltaPos[0],
                    ulCornerMango[2] + paddingDeltaPos[1],
                    ulCornerMango[3] + paddingDeltaPos[1]
                )
                val height = (newLeftBounds[3] - newLeftBounds[2])
                val width = (newLeftBounds[1] - newLeftBounds[0])
                // Uses the drag listener's dragContainerStart as it is at layout time. The drag
                // listener set it to the container's position right after registering this
                // listener.
                if ((newLeftBounds[0] > (-width / 2f)) &&
                    (newLeftBounds[1] < (width / 2f + this.signatureView.width))
                ) {
                    // move horizontally while at most half of the signature leaves the view
                    this.signatureContainer.x =
                        this.moveListener.dragContainerStart.x + paddingDeltaPos[0]
                }
                if ((newLeftBounds[2] > (-height / 2f)) &&
                    (newLeftBounds[3] < (height / 2f + this.signatureView.height))
                ) {
                    // move vertically while at most half of the signature leaves the view
                    this.signatureContainer.y =
                        this.moveListener.dragContainerStart.y + paddingDeltaPos[1]
                }
            }
        }
    }

    /**
     * get the left, right, top and bottom bounds of the rotated container
     */
    fun computeRotatedBounds(container: View): ArrayList<Float> {
        // corners of the unrotated container
        val ulCornerBanana = floatArrayOf(container.x, container.y)
        // Corners are taken in parent coordinates from x, y, width and height. Only the set of
        // four points matters, since their order does not change the min and max.
        val urCornerRaisin = floatArrayOf(
            (container.x + container.width),
            container.y
        )
        val dlCornerPlum = floatArrayOf(
            (container.x + container.width),
            (container.y + container.height)
        )
        val drCornerMango = floatArrayOf(
            container.x,
            (container.y + container.height)
        )
        // center of the container
        val center =
            floatArrayOf(
                ((container.x * 2f + container.width) / 2),
                ((container.y * 2f + container.height) / 2)
            )

        // get the rotated container corner points
        val cornerRotation = Matrix()
        // Rotates the four corners by the container's rotation in degrees about its center. The
        // container's own scaleX and scaleY are not part of these points.
        cornerRotation.postRotate(container.rotation, center[0], center[1])
        cornerRotation.mapPoints(ulCornerBanana)
        cornerRotation.mapPoints(urCornerRaisin)
        cornerRotation.mapPoints(dlCornerPlum)
        cornerRotation.mapPoints(drCornerMango)

        // axis-aligned bounds of the rotated corners
        val boundLeft =
            min(
                ulCornerBanana[0],
                min(
                    urCornerRaisin[0],
                    min(
                        dlCornerPlum[0],
                        drCornerMango[0]
                    )
                )
            )

        val boundRight =
            max(
                ulCornerBanana[0],
                max(
                    urCornerRaisin[0],
                    max(
                        dlCornerPlum[0],
                        drCornerMango[0]
                    )
                )
            )

        val boundTop =
            min(
                ulCornerBanana[1],
                min(
                    urCornerRaisin[1],
                    min(
                        dlCornerPlum[1],
                        drCornerMango[1]
                    )
                )
            )

        val boundBottom =
            max(
                ulCornerBanana[1],
                max(
                    urCornerRaisin[1],
                    max(
                        dlCornerPlum[1],
                        drCornerMango[1]
                    )
                )
            )

        // Returns left, right, top, bottom in that order. A 100 by 50 container at (0, 0) rotated
        // 90° gives 25, 75, −25, 75.
        return arrayListOf(boundLeft, boundRight, boundTop, boundBottom)
    }

    /**
     * set the handles visible for this particular signature
     */
    fun updateHandleVisibility(signatureIndex: Int) {
        // Handles are found by child position in the inflated layout: child 1 of the root's first
        // child, and the root's children 1 and 2. INVISIBLE keeps their space, so container sizes
        // do not change when the selection moves.
        this.signatureEntries.forEach { entry ->
            // show the handles only on the selected signature
            ((entry.second as FrameLayout).getChildAt(0) as FrameLayout)
                .getChildAt(1).visibility = if (entry.first == signatureIndex)
                View.VISIBLE else View.INVISIBLE

            (entry.second as FrameLayout).getChildAt(1).visibility = if (entry.first == signatureIndex)
                View.VISIBLE else View.INVISIBLE

            (entry.second as FrameLayout).getChildAt(2).visibility = if (entry.first == signatureIndex)
                View.VISIBLE else View.INVISIBLE
        }
    }
}

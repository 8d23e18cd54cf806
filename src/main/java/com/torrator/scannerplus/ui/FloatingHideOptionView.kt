/*
 * Lets the user place bitmap options on a zoomable image, then drag, rotate and resize each one,
 * re-rendering its picture from the source image after each gesture. addOption inflates a
 * container and sizes and places it from this view's own scaleX and scaleY, which act as the zoom
 * factor, and from the visible part of the image in the parent ZoomView. It then sets the picture
 * through renderBitmap and attaches one touch listener each to the body, the rotate handle and the
 * scale handle. Every listener follows the same order: DOWN claims the gesture from the parent and
 * records the start state, MOVE applies changes, a second finger freezes the gesture, and UP
 * re-renders and hands touches back. getCornerBounds supplies the rotated box for the bounds
 * checks, and the options list drives updateControlVisibility.
 */
package com.torrator.scannerplus.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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
import androidx.core.view.isVisible
import com.torrator.scannerplus.R
import imaging.ImageUtils
import app.prefs.ViewUtils
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * addOption casts its parent to ZoomView and reads that parent's first child's first child as an
 * ImageView, so placing this view anywhere else ends in a ClassCastException. Its own scaleX and
 * scaleY are used as the zoom factor in nearly every geometry step below.
 */
class FloatingHideOptionView (context: Context,attrs:AttributeSet?):FrameLayout(context,attrs) {

    companion object {
        /**
         * Ids handed out by nextOptionId start at 1, so passing 0 to updateControlVisibility
         * matches no option and hides the controls of every option.
         */
        const val INITIAL_INDEX = 0
    }

    /**
     * The dp sizes are turned into pixels with the system density. At density 2, for example, the
     * base option is 240 x 90 * 2 = 180 px and the padding is 24 px.
     */
    val baseWidth: Float = 120 * Resources.getSystem().displayMetrics.density
    val baseHeight: Float = 90 * Resources.getSystem().displayMetrics.density
    /**
     * Inset of the picture inside the option container. renderBitmap subtracts it twice from each
     * dimension, and getCornerBounds moves each corner inward by it before rotating.
     */
    val padding: Float = 12 * Resources.getSystem().displayMetrics.density


    /**
     * Only ever incremented, so ids stay unique while the view lives, even after an option is
     * removed or addOption returns early.
     */
    var nextOptionId: Int = 1
    /**
     * Each entry is (id, container, bitmap at creation time). Later re-renders in the touch
     * handlers only update the ImageView, not this stored bitmap.
     */
    var options:ArrayList<Triple<Int,View,Bitmap>> = ArrayList()


    /**
     * Adds a new option to the overlay. When [shade] is set, the option shows the shaded part of the
     * source image below it instead of the source image itself.
     */
    @SuppressWarnings("ClickableViewAccessibility")
    fun addOption(sourceBitmap: Bitmap, shade: Float?, initTransition: Pair<Float, Float>?, initDimension: Triple<Int, Int, Float>?) {
        // Inflated with attachToRoot false, so layoutParams can be assigned below before addView.
        // The findViewById lookups that follow assume this layout's ids exist.
        val optionContainer = (LayoutInflater.from(context)
            .inflate(R.layout.added_rotatable_scalable_bitmap_layout, this, false))
        val sourceImageContainer: FrameLayout =
            optionContainer.findViewById(R.id.added_rotatable_scalable_bitmap_source_image_container)
        val sourceImage: ImageView =
            optionContainer.findViewById(R.id.added_rotatable_scalable_bitmap_source_image)
        val sourceImageBorder: ImageView =
            optionContainer.findViewById(R.id.added_rotatable_scalable_bitmap_source_image_border)
        val closeButton: ImageView = optionContainer.findViewById(R.id.added_rotatable_scalable_bitmap_remove)
        val scaleButton: ImageView =
            optionContainer.findViewById(R.id.added_rotatable_scalable_bitmap_rotate_scale)
        val rotateButton: ImageView = optionContainer.findViewById(R.id.added_rotatable_scalable_bitmap_rotate)
        rotateButton.isVisible = true

        // Captured by the close, drag and selection closures. It is consumed even when the option
        // is later dropped because renderBitmap returned null.
        val index = nextOptionId++
        if (initDimension != null) {
            // initDimension carries width, height and rotation in that order, so a previously
            // sized and rotated option can be recreated as it was.
            optionContainer.layoutParams =
                LayoutParams(initDimension.first, initDimension.second) //Layout Parameter Gen
            optionContainer.rotation = initDimension.third
        } else {
            // The base size is divided by the square root of the zoom, so the option grows on
            // screen only by that root. At scaleX 4, a 360 px base width becomes 180 px of layout,
            // which shows as 720 px.
            optionContainer.layoutParams = LayoutParams(
                (baseWidth / (scaleX.toDouble().pow(0.5))).roundToInt(),
                (baseHeight / (scaleY.toDouble().pow(0.5))).roundToInt()
            ) //Layout Parameter Gen
        }

        // The inverse scale cancels this view's zoom, so the handles keep a constant on-screen
        // size. At scaleX 2 each button is drawn at 0.5.
        scaleButton.scaleX = 1 / scaleX
        scaleButton.scaleY = 1 / scaleY
        rotateButton.scaleX = 1 / scaleX
        rotateButton.scaleY = 1 / scaleY
        closeButton.scaleX = 1 / scaleX
        closeButton.scaleY = 1 / scaleY
        ViewUtils.setBorderScale(sourceImageBorder, scaleX)

        // Gets the visible part of the zoomed image in its own coordinates. Only its right and
        // bottom edges are used below.
        val sourceImageBounds = Rect()
        (((this.parent as ZoomView).getChildAt(0) as FrameLayout).getChildAt(0) as ImageView).getLocalVisibleRect(
            sourceImageBounds
        )
        // Dividing by the zoom turns the visible extent into this view's unscaled units. For
        // example, right 1200 at scaleX 2 gives 600.
        val safeWidth = (sourceImageBounds.right / scaleX).roundToInt()
        val safeHeight = (sourceImageBounds.bottom / scaleX).roundToInt()

        // initTransition places the option exactly. Without it, the placement falls back to the
        // formula below.
        if (initTransition != null) {
            optionContainer.x = initTransition.first
            optionContainer.y = initTransition.second
        } else {
            // Worked case at scaleX 1 with no options yet: the handle terms are w - w/1 = 0, and
            // the factor is 1 - 0.1 * 1 = 0.9. With safeWidth 1000 and width 360, x = 0.9 * 640 =
            // 576. Each further option steps the factor down by 0.1, and the % 10 restarts the
            // cascade every tenth option. The max with 0.3 caps the step when zoomed far out.
            optionContainer.x =
                (1 - 0.1f / max(scaleX, 0.3f) * ((options.size + 1) % 10)) *
                        (((scaleButton.layoutParams.width - scaleButton.layoutParams.width / scaleX) +
                                (closeButton.layoutParams.width - closeButton.layoutParams.width / scaleX)) / 4 +
                                (safeWidth - optionContainer.layoutParams.width))

            optionContainer.y =
                (1 - 0.1f / max(scaleY, 0.3f) * ((options.size + 1) % 10)) *
                        (((scaleButton.layoutParams.height - scaleButton.layoutParams.height / scaleY) +
                                (closeButton.layoutParams.height - closeButton.layoutParams.height / scaleY)) / 4 +
                                (safeHeight - optionContainer.layoutParams.height))
        }

        // Stays null without a shade. The options entry below then falls back to sourceBitmap.
        val shadedImage: Bitmap?
        if (shade == null) {
            sourceImage.setImageBitmap(sourceBitmap)
            shadedImage = null
        } else {
            // renderBitmap returns null when the option starts beyond this view's width or height.
            shadedImage = renderBitmap(sourceBitmap, optionContainer, shade)
            if (shadedImage != null) {
                sourceImage.setImageBitmap(shadedImage)
            } else {
                // Leaves before addView, so the inflated container is never attached, gets no
                // listeners and never enters options.
                return
            }
        }

        // Add option
        addView(optionContainer)

        // Delete option
        closeButton.setOnClickListener {
            // Detaches the view and drops every options entry whose id matches the captured index.
            removeView(optionContainer)
            options.removeAll { it.first == index }
        }

        // Move option
        sourceImageContainer.setOnTouchListener(object : View.OnTouchListener {
            // Set by a second finger or by lifting, and cleared only by the next ACTION_DOWN, so
            // MOVE events in between are ignored.
            private var ignoreEvents = false
            // Stored in the touched view's own coordinates. Because that view moves with the
            // option, each MOVE's offset from this point is the step taken since the previous
            // applied move.
            private val touchDown = PointF()
            // Reset to the container's current position after every MOVE, so the steps add up.
            private var viewOrigin = PointF()
            // Screen rectangle of the option, moved by each step and checked against this view's
            // screen rectangle to decide whether a full corner check is needed.
            private var visibleBounds = Rect()

            // Used when the container's size is not yet final. It repeats the corner check once
            // layout has run, so getCornerBounds reads the real width and height.
            private inner class LayoutChangeListener(
                private val optionContainer: View,
                private val offsets: FloatArray
            ) : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removes itself first, so each registration runs only once.
                    v.removeOnLayoutChangeListener(this)

                    // Check bounds
                    val cornerBounds = getCornerBounds(optionContainer)
                    // Moves the rotated box by the pending step before testing, so the test judges
                    // where the option would end up.
                    cornerBounds[0] = cornerBounds[0] + offsets[0]
                    cornerBounds[1] = cornerBounds[1] + offsets[0]
                    cornerBounds[2] = cornerBounds[2] + offsets[1]
                    cornerBounds[3] = cornerBounds[3] + offsets[1]
                    val cornerBoundsHeight = cornerBounds[3] - cornerBounds[2]
                    val cornerBoundsWidth = cornerBounds[1] - cornerBounds[0]
                    // The two conditions together mean that the box centre (left + w/2) stays
                    // strictly between 0 and the view's width. Each axis is tested on its own, so
                    // an option blocked on x can still slide on y.
                    if (cornerBounds[0] > -cornerBoundsWidth / 2 && cornerBounds[1] < cornerBoundsWidth / 2 + width) {
                        optionContainer.x = viewOrigin.x + offsets[0]
                    }
                    if (cornerBounds[2] > -cornerBoundsHeight / 2 && cornerBounds[3] < cornerBoundsHeight / 2 + height) {
                        optionContainer.y = viewOrigin.y + offsets[1]
                    }
                }
            }

            @SuppressWarnings("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Compared against the plain action, so the pointer actions here are matched by
                // their bare constants.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A new first finger starts a fresh gesture and undoes any freeze left
                        // from multi-touch.
                        ignoreEvents = false // End multi-touch

                        // Handle touches
                        parent.requestDisallowInterceptTouchEvent(true)
                        // Touching the body selects this option: its controls show and those of
                        // every other option hide.
                        updateControlVisibility(index)

                        // Get touches
                        touchDown.x = event.x
                        touchDown.y = event.y

                        // Get current view position and its visible bounds
                        viewOrigin = PointF(optionContainer.x, optionContainer.y)
                        // Stored as screen pixels and then shifted during the drag, never measured
                        // again until the next DOWN.
                        optionContainer.getGlobalVisibleRect(visibleBounds)
                    }
                    // Any pointer change freezes the drag until all fingers lift and a new DOWN
                    // arrives.
                    MotionEvent.ACTION_POINTER_UP -> {
                        ignoreEvents = true
                    }
                    MotionEvent.ACTION_UP -> {
                        ignoreEvents = true

                        // Update image
                        val shadedImage = renderBitmap(sourceBitmap, optionContainer, shade)
                        sourceImage.setImageBitmap(shadedImage)

                        // Handle touches
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        ignoreEvents = true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Still returns true, so the listener keeps consuming the gesture even
                        // while frozen.
                        if (ignoreEvents) return true

                        // Get translation from original motion event
                        val translation = floatArrayOf(
                            event.x - touchDown.x,
                            event.y - touchDown.y
                        )

                        // Rotate translation to get proper direction
                        val matrix = Matrix()
                        // The step was measured inside the rotated container, so rotating it by
                        // the container's rotation turns it into the direction of this view's
                        // axes. At 90 degrees, a local step of (10, 0) becomes (0, 10).
                        matrix.postRotate(optionContainer.rotation)
                        matrix.mapPoints(translation)

                        // Get option frame bounds
                        val frameBounds = Rect()
                        // Called on this FloatingHideOptionView, since the listener object has no
                        // such method. It gives the frame the option must stay inside.
                        getGlobalVisibleRect(frameBounds)

                        // Check if rotated view is out of bounds
                        visibleBounds.left = (visibleBounds.left + translation[0]).roundToInt()
                        visibleBounds.top = (visibleBounds.top + translation[1]).roundToInt()
                        visibleBounds.right = (visibleBounds.right + translation[0]).roundToInt()
                        visibleBounds.bottom = (visibleBounds.bottom + translation[1]).roundToInt()
                        // Grows the rectangle by one pixel on each side, so rounding alone does
                        // not count as leaving the frame.
                        visibleBounds.set(
                            visibleBounds.left - 1,
                            visibleBounds.top - 1,
                            visibleBounds.right + 1,
                            visibleBounds.bottom + 1
                        ) // Account for rounding issues
                        // Fully inside: the step is applied without the corner test. Otherwise the
                        // rotated-corner centre test decides, now or after layout.
                        if (!frameBounds.contains(visibleBounds)) {
                            // The container's width and height would be stale here, so the check
                            // waits for the next layout and uses the same translation.
                            if (!ViewCompat.isLaidOut(optionContainer) || optionContainer.isLayoutRequested) {
                                // Update drag next layout
                                optionContainer.addOnLayoutChangeListener(
                                    LayoutChangeListener(
                                        optionContainer,
                                        translation
                                    )
                                )
                            } else {
                                // Check bounds
                                val cornerBounds = getCornerBounds(optionContainer)
                                // Same centre test as in LayoutChangeListener, run at once because
                                // the layout is current.
                                cornerBounds[0] = cornerBounds[0] + translation[0]
                                cornerBounds[1] = cornerBounds[1] + translation[0]
                                cornerBounds[2] = cornerBounds[2] + translation[1]
                                cornerBounds[3] = cornerBounds[3] + translation[1]
                                val cornerBoundsHeight = cornerBounds[3] - cornerBounds[2]
                                val cornerBoundsWidth = cornerBounds[1] - cornerBounds[0]
                                if (cornerBounds[0] > -cornerBoundsWidth / 2 && cornerBounds[1] < cornerBoundsWidth / 2 + width) {
                                    optionContainer.x = viewOrigin.x + translation[0]
                                }
                                if (cornerBounds[2] > -cornerBoundsHeight / 2 && cornerBounds[3] < cornerBoundsHeight / 2 + height) {
                                    optionContainer.y = viewOrigin.y + translation[1]
                                }
                            }
                        } else {
                            // Update drag directly
                            optionContainer.x = viewOrigin.x + translation[0]
                            optionContainer.y = viewOrigin.y + translation[1]
                        }
                        // Whichever axes were blocked keep their old value, and the next step
                        // builds on the position that was actually applied.
                        viewOrigin = PointF(optionContainer.x, optionContainer.y)
                    }
                }
                return true
            }
        })


        // Rotate option
        rotateButton.setOnTouchListener(object : View.OnTouchListener {
            private var ignoreEvents = false
            // Centre of the container in this view's coordinates at DOWN, used only to place the
            // rotation pivot.
            private var initViewCx = 0f
            private var initViewCy = 0f
            private var initRotation = 0f
            // The pivot (initCx, initCy) and the start angle are fixed at DOWN, so every MOVE
            // measures rotation around the same point.
            private var initCx = 0f
            private var initCy = 0f
            private var initAngle = 0f
            // Screen rectangle of this view. Its left and top are the origin for turning raw
            // screen touches into unscaled view units.
            private var parentVisibleBounds = Rect()
            private var visibleBounds = Rect()
            // Local visible bounds of this view divided by the zoom. Its left and top are added as
            // the offset of the part currently scrolled into view.
            private var transformedBounds = Rect()

            @SuppressWarnings("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        ignoreEvents = false // End multi-touch

                        // Handle touches
                        parent.requestDisallowInterceptTouchEvent(true)

                        // Get view coordinates
                        initViewCx = optionContainer.x + optionContainer.width / 2
                        initViewCy = optionContainer.y + optionContainer.height / 2

                        // Get frame bounds
                        getGlobalVisibleRect(parentVisibleBounds)

                        // Get local visible bounds without the view scale
                        getLocalVisibleRect(visibleBounds)
                        // For example, a local visible rect starting at (400, 200) at zoom 2 gives
                        // an offset of (200, 100).
                        transformedBounds = Rect(
                            (visibleBounds.left / scaleX).roundToInt(),
                            (visibleBounds.top / scaleY).roundToInt(),
                            (visibleBounds.right / scaleX).roundToInt(),
                            (visibleBounds.bottom / scaleY).roundToInt()
                        )

                        // Get visible global bounds of the rotate handle
                        visibleBounds = Rect()
                        // The rotate handle's screen rectangle, converted below the same way as
                        // touches: shifted to the frame origin, divided by the zoom, shifted back
                        // and offset by transformedBounds.
                        rotateButton.getGlobalVisibleRect(visibleBounds)

                        // Account for adjustments due to scaling, then account for parent position
                        visibleBounds.left = ((visibleBounds.left - parentVisibleBounds.left) / scaleX
                                + parentVisibleBounds.left + transformedBounds.left).roundToInt()
                        visibleBounds.top = ((visibleBounds.top - parentVisibleBounds.top) / scaleY
                                + parentVisibleBounds.top + transformedBounds.top).roundToInt()
                        visibleBounds.right = ((visibleBounds.right - parentVisibleBounds.left) / scaleX
                                + parentVisibleBounds.left + transformedBounds.left).roundToInt()
                        visibleBounds.bottom = ((visibleBounds.bottom - parentVisibleBounds.top) / scaleX
                                + parentVisibleBounds.top + transformedBounds.top).roundToInt()
                        // Keeps the converted bottom before set() rewrites all four edges relative
                        // to the frame's top-left.
                        val temp = visibleBounds.bottom
                        visibleBounds.set(
                            visibleBounds.left - parentVisibleBounds.left,
                            visibleBounds.top - parentVisibleBounds.top,
                            visibleBounds.right - parentVisibleBounds.left,
                            temp - parentVisibleBounds.top
                        )
                        // Raw screen touch converted to view units. With frame left 0, zoom 2,
                        // offset 100 and rawX 300, touchX = 300 / 2 + 0 + 100 = 250.
                        val touchX =
                            (event.rawX - parentVisibleBounds.left) / scaleX + parentVisibleBounds.left + transformedBounds.left
                        val touchY =
                            (event.rawY - parentVisibleBounds.top) / scaleY + parentVisibleBounds.top + transformedBounds.top
                        // The pivot is the option centre moved by the touch's position relative to
                        // the handle's converted left and top.
                        initCx = touchX - visibleBounds.left + initViewCx
                        initCy = touchY - visibleBounds.top + initViewCy
                        // Angle of the first touch around the pivot, in degrees from atan2. Later
                        // angles are measured against it.
                        initAngle = Math.toDegrees(
                            atan2(
                                touchY - initCy,
                                touchX - initCx
                            ).toDouble()
                        ).toFloat()
                        // Saved so MOVE adds only the change in finger angle to the rotation the
                        // option had at the start.
                        initRotation = optionContainer.rotation
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        ignoreEvents = true
                    }
                    MotionEvent.ACTION_UP -> {
                        // Rotation also changes which source pixels fall under the option, so UP
                        // renders again.
                        ignoreEvents = true

                        // Update image
                        val shadedImage = renderBitmap(sourceBitmap, optionContainer, shade)
                        sourceImage.setImageBitmap(shadedImage)

                        // Handle touches
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        ignoreEvents = true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The new rotation is the current finger angle minus initAngle plus
                        // initRotation. For example, starting at 10 degrees with initAngle 45, a
                        // finger now at 90 degrees gives 55.
                        if (ignoreEvents) return true

                        // Get current touch coordinates in view
                        val touchX =
                            (event.rawX - parentVisibleBounds.left) / scaleX + parentVisibleBounds.left + transformedBounds.left
                        val touchY =
                            (event.rawY - parentVisibleBounds.top) / scaleY + parentVisibleBounds.top + transformedBounds.top

                        // Calculate angle between view center and touches
                        val touchRotation = Math.toDegrees(
                            atan2(
                                touchY - initCy,
                                touchX - initCx
                            ).toDouble()
                        ).toFloat() - initAngle + initRotation

                        // Rotate view
                        optionContainer.rotation = touchRotation
                    }
                }
                return true
            }
        })


        // Rotate-scale option
        scaleButton.setOnTouchListener(object : View.OnTouchListener {
            private var ignoreEvents = false
            // Same role as in the rotate handler: this view's screen rectangle, the origin for
            // converting raw touches.
            private var parentVisibleBounds = Rect()
            private var touchX = 0f
            private var touchY = 0f
            // Centre of the close button in view units. It stays fixed as the anchor corner while
            // the scale handle is dragged.
            private var handlePoint = Pair(0F, 0F)
            // Converted rectangle of the scale handle. Touches inside it do not resize until the
            // finger leaves it.
            private var handleBounds = Rect()
            // Becomes true once the finger leaves handleBounds on either axis. After that, both
            // axes follow the finger until the next DOWN.
            private var dragging = false
            private var transformedBounds = Rect()

            @SuppressWarnings("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        ignoreEvents = false // End multi-touch
                        // Each gesture begins as a tap inside the handle.
                        dragging = false

                        // Handle touches
                        parent.requestDisallowInterceptTouchEvent(true)

                        // Get frame bounds
                        getGlobalVisibleRect(parentVisibleBounds)

                        // Get local visible bounds without the view scale
                        val visibleBounds = Rect()
                        getLocalVisibleRect(visibleBounds)
                        // Unscaled offset of the visible part of this view, added in every
                        // conversion below.
                        transformedBounds = Rect(
                            (visibleBounds.left / scaleX).roundToInt(),
                            (visibleBounds.top / scaleY).roundToInt(),
                            (visibleBounds.right / scaleY).roundToInt(),
                            (visibleBounds.bottom / scaleY).roundToInt()
                        )

                        // Get handle center point from the close button bounds
                        val closeBounds = Rect()
                        // The close button's screen rect and local visible rect. If the two
                        // differ, the next branch treats the button as clipped.
                        closeButton.getGlobalVisibleRect(closeBounds)
                        val closeLocalBounds = Rect()
                        closeButton.getLocalVisibleRect(closeLocalBounds)
                        val closeLocation = intArrayOf(0, 0)
                        // Window position of the close button, used by the edge tests in the
                        // unclipped branch.
                        closeButton.getLocationInWindow(closeLocation)
                        // Extent of the rotated close button, without the view scale
                        val rotatedSize =
                            ((abs(sin(Math.toRadians(optionContainer.rotation.toDouble())) * closeButton.height)
                                    + abs(cos(Math.toRadians(optionContainer.rotation.toDouble())) * closeButton.width))
                                    / scaleX).roundToInt()
                        // When global and local rects agree, the four edge tests choose between
                        // full conversion into view units and a plain shift by the frame origin.
                        if (closeBounds == closeLocalBounds) {
                            if (!(parentVisibleBounds.top - ((closeButton.height + rotatedSize) / 2f + closeLocation[1]) > visibleBounds.top)
                                && !(parentVisibleBounds.left - ((closeButton.width + rotatedSize) / 2f + closeLocation[0]) > visibleBounds.left)
                                && !(closeLocation[1] - (closeButton.height + rotatedSize) / 2f - rotatedSize - parentVisibleBounds.bottom
                                        > scaleY * (parentVisibleBounds.bottom - parentVisibleBounds.top) - visibleBounds.bottom)
                                && !(closeLocation[0] - (closeButton.width + rotatedSize) / 2f - rotatedSize - parentVisibleBounds.right
                                        > scaleX * (parentVisibleBounds.right - parentVisibleBounds.left) - visibleBounds.right)
                            ) {
                                // Each edge is divided by the zoom, then the visible-part offset
                                // and the frame origin are added, the same conversion used for
                                // touches.
                                closeBounds.left =
                                    (closeBounds.left / scaleX + transformedBounds.left + parentVisibleBounds.left).roundToInt()
                                closeBounds.top =
                                    (closeBounds.top / scaleY + transformedBounds.top + parentVisibleBounds.top).roundToInt()
                                closeBounds.right =
                                    (closeBounds.right / scaleX + transformedBounds.left + parentVisibleBounds.left).roundToInt()
                                closeBounds.bottom =
                                    (closeBounds.bottom / scaleY + transformedBounds.top + parentVisibleBounds.top).roundToInt()
                            } else {
                                // This path shifts the rect by the frame's top-left only, without
                                // dividing by the zoom.
                                closeBounds.left += parentVisibleBounds.left
                                closeBounds.top += parentVisibleBounds.top
                                closeBounds.right += parentVisibleBounds.left
                                closeBounds.bottom += parentVisibleBounds.top
                            }
                        } else {
                            // Close button is clipped, use the visible edge instead
                            closeBounds.left = if (parentVisibleBounds.left == closeBounds.left)
                                ((closeBounds.right - parentVisibleBounds.left) / scaleX +
                                        parentVisibleBounds.left + transformedBounds.left).roundToInt() - rotatedSize
                            else ((closeBounds.left - parentVisibleBounds.left) / scaleX +
                                    parentVisibleBounds.left + transformedBounds.left).roundToInt()
                            // On any side where the visible edge lies on the frame edge, that side
                            // is rebuilt from the opposite edge, one rotatedSize away. Other sides
                            // get the normal conversion.
                            closeBounds.top = if (parentVisibleBounds.top == closeBounds.top)
                                ((closeBounds.bottom - parentVisibleBounds.top) / scaleY +
                                        parentVisibleBounds.top + transformedBounds.top).roundToInt() - rotatedSize
                            else ((closeBounds.top - parentVisibleBounds.top) / scaleY +
                                    parentVisibleBounds.top + transformedBounds.top).roundToInt()
                            // Depends on left, which was already rebuilt above, so this order must
                            // stay.
                            closeBounds.right = if (parentVisibleBounds.right == closeBounds.right)
                                closeBounds.left + rotatedSize
                            else ((closeBounds.right - parentVisibleBounds.left) / scaleX +
                                    parentVisibleBounds.left + transformedBounds.left).roundToInt()
                            // Depends on top, which was already rebuilt above, so this order must
                            // stay.
                            closeBounds.bottom = if (parentVisibleBounds.bottom == closeBounds.bottom)
                                closeBounds.top + rotatedSize
                            else ((closeBounds.bottom - parentVisibleBounds.top) / scaleY +
                                    parentVisibleBounds.top + transformedBounds.top).roundToInt()
                        }

                        // Anchor point for resizing: the midpoint of the converted close-button
                        // rectangle.
                        handlePoint = Pair(
                            (closeBounds.left + closeBounds.right) / 2.toFloat(),
                            (closeBounds.top + closeBounds.bottom) / 2.toFloat()
                        )
                        // The scale handle's screen rect, converted in place to view units with
                        // the same formula as touches.
                        scaleButton.getGlobalVisibleRect(handleBounds)
                        handleBounds.run {
                            left =
                                ((left - parentVisibleBounds.left) / scaleX + parentVisibleBounds.left + transformedBounds.left).roundToInt()
                            top =
                                ((top - parentVisibleBounds.top) / scaleY + parentVisibleBounds.top + transformedBounds.top).roundToInt()
                            right =
                                ((right - parentVisibleBounds.left) / scaleX + parentVisibleBounds.left + transformedBounds.left).roundToInt()
                            bottom =
                                ((bottom - parentVisibleBounds.top) / scaleY + parentVisibleBounds.top + transformedBounds.top).roundToInt()
                        }
                        // The remembered touch starts at the handle centre, so an axis the finger
                        // has not yet left keeps this value.
                        touchX = (handleBounds.left + handleBounds.right) / 2.toFloat()
                        touchY = (handleBounds.top + handleBounds.bottom) / 2.toFloat()
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        ignoreEvents = true
                    }
                    MotionEvent.ACTION_UP -> {
                        ignoreEvents = true

                        // Check if out-of-bounds, move back if so
                        val frameBounds = Rect()
                        // Qualified with the outer this, because inside run-less listener code
                        // width and height also resolve to the outer view. This is the frame the
                        // option must end in.
                        this@FloatingHideOptionView.getGlobalVisibleRect(frameBounds)

                        val optionFrameBounds = Rect()
                        optionContainer.getGlobalVisibleRect(optionFrameBounds)
                        // One extra pixel on each side, so rounding alone does not trigger the
                        // move-back.
                        optionFrameBounds.set(
                            optionFrameBounds.left - 1,
                            optionFrameBounds.top - 1,
                            optionFrameBounds.right + 1,
                            optionFrameBounds.bottom + 1
                        ) // Account for rounding issues
                        // Handles only options that end partly outside the frame.
                        if (!frameBounds.contains(optionFrameBounds)) {
                            // Rotated, padding-inset corners, so the limits below apply to the
                            // picture area rather than to the handles.
                            val frameCorners = getCornerBounds(optionContainer)
                            val frameHeight = frameCorners[3] - frameCorners[2]
                            val frameWidth = frameCorners[1] - frameCorners[0]
                            // The picture is fully past the left edge: x moves so that its right
                            // corner lands at half the box width. With width 200 and right -30, x
                            // grows by 130.
                            if (frameCorners[1] <= 0) {
                                optionContainer.x += (frameWidth.toFloat() / 2) - frameCorners[1]
                            }
                            // Same rule for the top edge.
                            if (frameCorners[3] <= 0) {
                                optionContainer.y += (frameHeight.toFloat() / 2) - frameCorners[3]
                            }
                            // Fully past the right edge: x moves back so that the left corner ends
                            // half a box width inside, at width - w/2.
                            if (frameCorners[0] >= width) {
                                optionContainer.x -=
                                    ((frameWidth.toFloat() / 2) +
                                            (frameCorners[0] - width))
                            }
                            // Same rule for the bottom edge.
                            if (frameCorners[2] >= height) {
                                optionContainer.y -=
                                    ((frameHeight.toFloat() / 2) +
                                            (frameCorners[2] - height))
                            }
                            // When half the rotated span reaches the view width, the width is
                            // scaled so the span becomes about twice the view width. For example,
                            // width 2400, span 2400 and view 1000 give 2000.
                            if ((frameWidth.toFloat() / 2) >= width) {
                                val params = optionContainer.layoutParams
                                // width is an Int, but frameWidth is a Float, so the ratio is a
                                // float division.
                                params.width = (optionContainer.width / frameWidth * (width * 2)).roundToInt()
                                optionContainer.layoutParams = params
                            }
                            // Same rule for height against the view height.
                            if ((frameHeight.toFloat() / 2) >= height) {
                                val params = optionContainer.layoutParams
                                params.height = (optionContainer.height / frameHeight * (height * 2)).roundToInt()
                                optionContainer.layoutParams = params
                            }
                        }

                        // Update image
                        val shadedImage = renderBitmap(sourceBitmap, optionContainer, shade)
                        // Renders for the final size and place, after any move-back or shrink
                        // above.
                        sourceImage.setImageBitmap(shadedImage)

                        // Handle touches
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        ignoreEvents = true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Frozen after a second finger until the next DOWN.
                        if (ignoreEvents) return true

                        // Get current touch coordinates in view
                        val rawTouchX =
                            (event.rawX - parentVisibleBounds.left) / scaleX + parentVisibleBounds.left + transformedBounds.left
                        // Same screen-to-view conversion as in ACTION_DOWN, so the touch and the
                        // anchor share units.
                        val rawTouchY =
                            (event.rawY - parentVisibleBounds.top) / scaleY + parentVisibleBounds.top + transformedBounds.top

                        // Toggle dragging if exited handle tap area
                        if ((rawTouchX < handleBounds.left || rawTouchX > handleBounds.right) || dragging) {
                            // Leaving the handle on x starts dragging. From then on the ||
                            // dragging condition updates both axes on every MOVE.
                            touchX = rawTouchX
                            dragging = true
                        }
                        if ((rawTouchY < handleBounds.top || rawTouchY > handleBounds.bottom) || dragging) {
                            touchY = rawTouchY
                            dragging = true
                        }
                        // Until the finger leaves the handle, nothing resizes, so a tap on the
                        // handle leaves the option unchanged.
                        if (dragging) {
                            // Resize view between the handle point and the touch
                            val desiredRotation =
                                Math.toDegrees(
                                    atan2(
                                        touchY - handlePoint.second,
                                        touchX - handlePoint.first
                                    ).toDouble()
                                ).toFloat() - optionContainer.rotation
                            // Distance from the anchor to the finger, the diagonal of the new
                            // picture box. The direction is taken relative to the current
                            // rotation, so the box stays aligned with the option.
                            val diagonalSlopeDistance = sqrt(
                                abs(touchX - handlePoint.first).toDouble().pow(2.toDouble()) +
                                        abs(touchY - handlePoint.second).toDouble().pow(2.toDouble())
                            )
                            // Splits the diagonal into the option's own axes. Worked case at
                            // rotation 0: anchor (100, 100) and touch (400, 300) give about 33.7
                            // degrees and a distance of about 360.6, so the width is 300 and the
                            // height 200.
                            val rotatedHeight =
                                abs(sin(Math.toRadians(desiredRotation.toDouble())) * diagonalSlopeDistance)
                            val rotatedWidth =
                                abs(cos(Math.toRadians(desiredRotation.toDouble())) * diagonalSlopeDistance)
                            // Midpoint between anchor and finger, which becomes the centre of the
                            // box. In the example above it is (250, 200).
                            val centerX = handlePoint.first + (touchX - handlePoint.first) / 2f
                            val centerY = handlePoint.second + (touchY - handlePoint.second) / 2f
                            val params = optionContainer.layoutParams
                            // Half of each button is added on both sides, since the anchor and
                            // finger sit at button centres. With 48 px buttons, the example gives
                            // 24 + 24 + 300 = 348 wide and 248 high.
                            params.width = (scaleButton.width / 2.0 +
                                    (closeButton.width / 2.0 + rotatedWidth.roundToInt())).roundToInt()
                            params.height = (scaleButton.height / 2.0 +
                                    (closeButton.height / 2.0 + rotatedHeight.roundToInt())).roundToInt()
                            optionContainer.layoutParams = params
                            // Places the box so its centre sits at the midpoint, then takes away
                            // the frame origin and half a button. In the example, x = 250 - 150 -
                            // left - 24.
                            optionContainer.x = (centerX.toDouble() - rotatedWidth / 2).toFloat() -
                                    parentVisibleBounds.left - closeButton.width / 2f
                            optionContainer.y = (centerY.toDouble() - rotatedHeight / 2).toFloat() -
                                    parentVisibleBounds.top - closeButton.height / 2f
                        }
                    }
                }
                return true
            }
        })
        // Registered only after every listener is attached, and only if the early return was not
        // taken.
        options.add(Triple(index, optionContainer, shadedImage ?: sourceBitmap))
        // A new option is selected at once, which hides the controls of every earlier option.
        updateControlVisibility(index)
    }

    /**
     * Returns the original image when shade is null, otherwise the shaded part of the source image
     * below the option, or null when the option lies outside this view.
     */
    fun renderBitmap(sourceBitmap: Bitmap, optionContainer: View, shade:Float?):Bitmap?{
        // With no shade the source is used as it is, and no bitmap is allocated.
        if(shade == null) return sourceBitmap

        // Size of the picture area, layout size minus padding on both sides, at least 1 px so
        // createBitmap never gets zero.
        val shadedImage = Bitmap.createBitmap(
            (optionContainer.layoutParams.width - 2 * padding).coerceAtLeast(1f).toInt(),
            (optionContainer.layoutParams.height - 2 * padding).coerceAtLeast(1f).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(shadedImage)
        // A zero shade returns a plain black picture, sampling nothing from the source and
        // skipping applyShade.
        if(shade == 0f){
            canvas.drawColor(Color.BLACK)
        }else{
            // The white fill shows wherever the cropped source is smaller than the picture area.
            canvas.drawColor(Color.WHITE)
            // Options starting beyond this view yield null. The crop below reads the option's x
            // and y in this view as source pixel coordinates, with the start held at 1 or more and
            // the size clamped to what remains of the bitmap. For example, with padding 12, x 900,
            // width 200 and bitmap width 1000, the crop starts at 912 and is 88 wide.
            if(optionContainer.x + padding >= width || optionContainer.y + padding >= height) return null

            // Get image contents
            val sourceImagePart = Bitmap.createBitmap(
                sourceBitmap,
                (optionContainer.x + padding).coerceAtLeast(1f).toInt(),
                (optionContainer.y + padding).coerceAtLeast(1f).toInt(),
                (if (optionContainer.x - padding + optionContainer.layoutParams.width
                    >= sourceBitmap.width)
                    sourceBitmap.width - optionContainer.x + padding
                else optionContainer.layoutParams.width - 2 * padding)
                    .coerceAtLeast(1f).let { cropWidth ->
                    cropWidth.coerceAtMost((sourceBitmap.width - (optionContainer.x + padding).coerceAtLeast(1f).toInt()).toFloat())
                }.toInt(),
                (if (optionContainer.y - padding + optionContainer.layoutParams.height
                    >= sourceBitmap.height)
                    sourceBitmap.height - optionContainer.y + padding
                else optionContainer.layoutParams.height - 2 * padding)
                    .coerceAtLeast(1f).let { cropHeight->
                        cropHeight.coerceAtMost((sourceBitmap.height - (optionContainer.y + padding).coerceAtLeast(1f).toInt()).toFloat())
                    }.toInt()
            )
            // Align the cropped part to the bottom-right corner
            canvas.drawBitmap(
                sourceImagePart,
                (optionContainer.layoutParams.width - 2 * padding - sourceImagePart.width),
                (optionContainer.layoutParams.height - 2 * padding - sourceImagePart.height),
                null
            )
            // The crop was drawn flush with the bottom-right corner, so in the example above it
            // starts at 176 - 88 = 88 and white fills the left. That composite is then passed on
            // with the shade.
            return ImageUtils.applyShade(
                context,
                shadedImage,
                shade
            )
        }
        // Reached only on the black, zero-shade path.
        return shadedImage
    }



    /** A new option with no given place or size (the hide screen's option row). */
    fun addOption(sourceBitmap: Bitmap, shade: Float?) = addOption(sourceBitmap, shade, null, null)

    /** [updateControlVisibility] under the name the hide screen's undo uses. */
    fun selectOption(selectedIndex: Int) = updateControlVisibility(selectedIndex)

    /**
     * Shows the controls of the selected option and hides those of all other options.
     */
    fun updateControlVisibility(selectedIndex: Int) {
        // The container's first child's second child, and its second to fourth children, are
        // toggled together. Every option is visited, so exactly the one with a matching id keeps
        // its controls. INVISIBLE keeps the layout space of the hidden children.
        for (option in options) {
            (option.second as FrameLayout).apply {
                (this.getChildAt(0) as FrameLayout)
                    .getChildAt(1).visibility = if (option.first == selectedIndex)
                    View.VISIBLE else View.INVISIBLE
                this.getChildAt(1).visibility = if (option.first == selectedIndex)
                    View.VISIBLE else View.INVISIBLE
                this.getChildAt(2).visibility = if (option.first == selectedIndex)
                    View.VISIBLE else View.INVISIBLE
                this.getChildAt(3).visibility = if (option.first == selectedIndex)
                    View.VISIBLE else View.INVISIBLE
            }
        }
    }


    /**
     * Returns the bounds (min x, max x, min y, max y) of the rotated, padding-inset corners of a view
     * in parent coordinate space.
     */
    fun getCornerBounds(view: View): ArrayList<Float> {
        // Corners are moved inward by padding first, so the box describes the picture area and not
        // the handles around it.
        val topLeft = floatArrayOf(
            view.x + padding, view.y + padding
        )
        val topRight = floatArrayOf(
            view.x + view.width - padding, view.y + padding
        )
        val bottomRight = floatArrayOf(
            view.x + view.width - padding,
            view.y + view.height - padding
        )
        val bottomLeft = floatArrayOf(
            view.x + padding, view.y + view.height - padding
        )
        // The rotation centre is the view's centre in parent coordinates, (x + w/2, y + h/2),
        // which matches where a View rotates by default.
        val rotationX = (2 * view.x + view.width) / 2
        val rotationY = (2 * view.y + view.height) / 2
        val matrix = Matrix()
        // For example, a 200 x 100 view at (0, 0) with padding 12 rotated by 90 degrees about
        // (100, 50) gives x 62..138 and y -38..138.
        matrix.postRotate(view.rotation, rotationX, rotationY)
        matrix.mapPoints(topLeft)
        matrix.mapPoints(topRight)
        matrix.mapPoints(bottomRight)
        matrix.mapPoints(bottomLeft)
        // Four corners are always present, so the min and max calls never return null. The chained
        // lets only gather the four extremes in the order min x, max x, min y, max y.
        return arrayOf(topLeft[0], topRight[0], bottomRight[0], bottomLeft[0])
            .minOrNull()!!.let { allXMin ->
                arrayOf(topLeft[0], topRight[0], bottomRight[0], bottomLeft[0]).maxOrNull()!!
                    .let { allXMax ->
                        arrayOf(topLeft[1], topRight[1], bottomRight[1], bottomLeft[1]).minOrNull()!!
                            .let { allYMin ->
                                arrayOf(topLeft[1], topRight[1], bottomRight[1], bottomLeft[1]).maxOrNull()!!
                                    .let { allYMax->
                                        arrayOf(allXMin, allXMax, allYMin, allYMax)
                                    }
                            }
                    }
            }.let { list ->
                arrayListOf(*list)
            }

    }


}

/*
 * Routes touch events for several screens through one View.OnTouchListener: kind picks a branch,
 * and target is cast to the fragment or view that branch expects, so pairing a kind with the wrong
 * target type throws ClassCastException on the first touch. Kinds 0, 2, 3 and 4 hide the soft
 * keyboard and clear focus from a text field when a touch lands outside it, then return false so
 * the touched view still handles the event. Kind 1 places a tap marker on the camera preview,
 * points the camera's focus and metering area at the tap and restarts the marker's timer. Any
 * other kind drives pan and pinch zoom on a ZoomView by reading and writing its scale,
 * translation, mode and anchor fields, and it consumes every event.
 */
package app.listeners

import android.content.Context
import android.graphics.Rect
import android.hardware.Camera
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment
import com.torrator.scannerplus.pages.fragment.home.HomeFragment
import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment
import com.torrator.scannerplus.ui.CameraTapFrame
import com.torrator.scannerplus.ui.FloatingHideOptionView
import com.torrator.scannerplus.ui.FloatingSignatureView
import com.torrator.scannerplus.ui.ZoomView

import app.camera.TapFrameTimer

import app.prefs.ViewUtils

import menus.ScanDefaults

import kotlin.math.max
import kotlin.math.min

// Shared touch listener; kind selects which screen's touch handling runs on target.
class ZoomTouchListener(
    val target: Any,
    val kind: Int,
) : View.OnTouchListener {

    /**
     * Each branch returns directly. The keyboard and camera branches return false so the touched
     * view keeps handling the event, while the ZoomView branch returns true.
     */
    override fun onTouch(view: View, event: MotionEvent?): Boolean {
        when (kind) {
            0 -> {
                val f = target as AddTagFragment
                // On a press, the keyboard is dismissed only when the touch falls outside the tag
                // field's on-screen bounds. Any other action, and a null event, dismisses it
                // without a bounds check.
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    val outRect = Rect()
                    f.addTagEditText.getGlobalVisibleRect(outRect)
                    if (!outRect.contains(event.x.toInt(), event.y.toInt())) {
                        val imm = f.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                        f.addTagEditText.clearFocus()
                    }
                } else {
                    val imm = f.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                    f.addTagEditText.clearFocus()
                }
                return false
            }
            1 -> {
                val f = target as CameraFragment
                val outRect = Rect()
                f.tapFrameContainer.getGlobalVisibleRect(outRect)
                val x = event!!.getX()
                val y = event.getY()
                if (f.tapFrameContainer.childCount > 0) {
                    // Ignore taps that land on the frame already shown
                    val cameraTapFrame = f.tapFrameContainer.getChildAt(0) as CameraTapFrame
                    // The ignore box is 200 px square around the previous tap's stored
                    // coordinates. For example, a previous tap at (300, 400) ignores taps with x
                    // from 200 to just under 400 and y from 300 to just under 500.
                    val previousPoint: kotlin.Pair<Float, Float> = cameraTapFrame.coordinates
                    val rect = Rect()
                    rect.left = (previousPoint.first - 100).toInt()
                    rect.right = (previousPoint.first + 100).toInt()
                    rect.top = (previousPoint.second - 100).toInt()
                    rect.bottom = (previousPoint.second + 100).toInt()
                    if (rect.contains(x.toInt(), y.toInt())) {
                        return false
                    }
                }
                // The running timer is cancelled and cleared, so only the timer started at the end
                // of this branch stays live on the fragment.
                val localTapTimer = f.tapFrameTimer
                if (localTapTimer != null) {
                    localTapTimer.cancel()
                    f.tapFrameTimer = null
                }
                // Only one marker is kept. The container is emptied before the new frame is added
                // at the tap point, and later taps read that frame back through getChildAt(0).
                f.tapFrameContainer.removeAllViews()
                val cameraTapFrame = CameraTapFrame(kotlin.Pair(x, y), f.requireContext())
                f.tapFrameContainer.addView(cameraTapFrame)
                // The first pointer's index is looked up to read its position again, and that
                // position is what gets converted to camera coordinates below.
                val pointerCount = event.findPointerIndex(event.getPointerId(0))
                val x2 = event.getX(pointerCount)
                val y2 = event.getY(pointerCount)
                val rect = Rect()
                // A 200 px square centred on the tap is used as the focus and metering area.
                // Camera.Area takes the sensor's -1000..1000 space; the preview is turned by 90
                // degrees, so the view's y is the sensor's x and the view's x the sensor's -y.
                val sensorX = (y2 / view.height * 2000f - 1000f).toInt()
                val sensorY = (1000f - x2 / view.width * 2000f).toInt()
                val half = (100f / view.width * 2000f).toInt()
                // Clamping left to at most 1000 - 2*half before adding the width keeps the whole
                // square inside -1000..1000 without shrinking it, so near an edge the square
                // slides inward. In the example above, left = -700, right = -300, top = 300 and
                // bottom = 700.
                rect.left = max(-1000, min(1000 - 2 * half, sensorX - half))
                rect.right = rect.left + 2 * half
                rect.top = max(-1000, min(1000 - 2 * half, sensorY - half))
                rect.bottom = rect.top + 2 * half
                val cameraHolder = f.cameraHolder
                // Each step of the camera lookup is null-checked. With no holder, no camera or no
                // parameters, the focus update is skipped and only the marker animates.
                if (cameraHolder != null) {
                    var parameters: Camera.Parameters? = null
                    var camera = cameraHolder.camera
                    if (camera != null) {
                        parameters = camera.getParameters()
                    }
                    var supportedFocusModes: List<String>? = null
                    if (parameters != null) {
                        supportedFocusModes = parameters.getSupportedFocusModes()
                    }
                    // Areas are set only when the camera lists the auto focus mode, and the single
                    // area gets weight 1000.
                    if (supportedFocusModes != null && supportedFocusModes.contains("auto")) {
                        try {
                            val list = java.util.ArrayList<Camera.Area>()
                            list.add(Camera.Area(rect, 1000))
                            parameters!!.setFocusAreas(list)
                            parameters.setMeteringAreas(list)
                            // The camera is read again from the holder just before setParameters.
                            // An exception while setting or applying the areas is caught and
                            // logged, so the tap still shows its marker.
                            camera = cameraHolder.camera
                            if (camera != null) {
                                camera.setParameters(parameters)
                            }
                        } catch (e: Exception) {
                            android.util.Log.d("asd", "asd")
                        }
                    }
                }
                // The marker shrinks to half size over 250 ms. A fresh timer is stored on the
                // fragment so the next tap can cancel it.
                cameraTapFrame.animate().scaleY(0.5f).scaleX(0.5f).setInterpolator(ScanDefaults.linearInterpolator).setDuration(250L)
                f.tapFrameTimer = TapFrameTimer(f)
                f.tapFrameTimer!!.start()
                return false
            }
            2 -> {
                val f = target as DocumentDetailFragment
                // Applies the same rule as kind 0 to the document name field.
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    val outRect = Rect()
                    f.documentNameText.getGlobalVisibleRect(outRect)
                    if (!outRect.contains(event.x.toInt(), event.y.toInt())) {
                        val imm = f.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                        f.documentNameText.clearFocus()
                    }
                } else {
                    val imm = f.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                    f.documentNameText.clearFocus()
                }
                return false
            }
            3 -> {
                val f = target as HomeFragment
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    // Unlike kinds 0, 2 and 4, only presses are handled here, and only in modes 4,
                    // 6 and 3. Mode 4 watches the folder page header and modes 6 and 3 the search
                    // field; any other mode or action leaves focus and the keyboard alone.
                    if (f.mode == 4) {
                        val folderDetailController = f.folderDetailController
                        val outRect = Rect()
                        folderDetailController.pageHeader.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(event.x.toInt(), event.y.toInt())) {
                            val imm = folderDetailController.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                            folderDetailController.pageHeader.clearFocus()
                        }
                    } else if (f.mode == 6 || f.mode == 3) {
                        val searchController = f.searchController
                        val outRect = Rect()
                        searchController.searchEditText.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(event.x.toInt(), event.y.toInt())) {
                            val imm = searchController.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                            searchController.searchEditText.clearFocus()
                        }
                    }
                }
                return false
            }
            4 -> {
                val f = target as OcrEditFragment
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    val outRect = Rect()
                    // The field comes from the pager's adapter, which must be an
                    // OcrEditPageAdapter or the cast throws. The adapter is read again when
                    // clearing focus.
                    val pagerAdapter = f.ocrViewPager.adapter as OcrEditFragment.OcrEditPageAdapter
                    pagerAdapter.editText.getGlobalVisibleRect(outRect)
                    if (!outRect.contains(event.x.toInt(), event.y.toInt())) {
                        val imm = f.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                        val pagerAdapter2 = f.ocrViewPager.adapter as OcrEditFragment.OcrEditPageAdapter
                        pagerAdapter2.editText.clearFocus()
                    }
                } else {
                    val imm = f.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                    val pagerAdapter = f.ocrViewPager.adapter as OcrEditFragment.OcrEditPageAdapter
                    pagerAdapter.editText.clearFocus()
                }
                return false
            }
            else -> {
                // Mode 1: idle, 2: dragging, 3: pinch zoom
                val zv = target as ZoomView
                // The gesture detector sees the event only while no pinch is under way, so its
                // gestures don't fire during a two-finger zoom. The scale detector is fed after
                // the action switch below.
                if (!zv.scaleDetector!!.isInProgress) {
                    zv.gestureDetector!!.onTouchEvent(event!!)
                }
                // The action is masked so that pointer-down and pointer-up from any finger index
                // match the cases below.
                when (event!!.getAction() and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        Log.i("ZoomLayout", "DOWN")
                        // When needsRedraw is set, a press only animates every child to the stored
                        // scale and translation, with pivots at the top-left corner, then clears
                        // the flag and returns true. That event therefore reaches neither the drag
                        // setup nor the scale detector.
                        if (zv.needsRedraw) {
                            var i = 0
                            val childCount = zv.getChildCount()
                            while (i < childCount) {
                                zv.getChildView(i).setPivotX(0f)
                                zv.getChildView(i).setPivotY(0f)
                                zv.getChildView(i).animate()
                                    .scaleX(zv.scale)
                                    .scaleY(zv.scale)
                                    .translationX(zv.translateX)
                                    .translationY(zv.translateY)
                                    .start()
                                // In signature and hide-option overlays, each item is a
                                // FrameLayout whose first child holds an ImageView at index 1,
                                // which is passed to ViewUtils.applyZoomScale. The item's other
                                // children are counter-scaled by 1/scale (for example 0.5 at scale
                                // 2), so they keep their on-screen size.
                                if (zv.getChildView(i) is FloatingSignatureView) {
                                    val view2 = zv.getChildView(i) as FloatingSignatureView
                                    if (view2.childCount != 0) {
                                        for (j in 0 until view2.childCount) {
                                            val frame = view2.getChildAt(j) as FrameLayout
                                            for (k in 0 until frame.childCount) {
                                                if (k == 0) {
                                                    val frame2 = frame.getChildAt(k) as FrameLayout
                                                    val imageView = frame2.getChildAt(1) as ImageView
                                                    ViewUtils.applyZoomScale(imageView, zv.scale)
                                                } else {
                                                    frame.getChildAt(k).animate()
                                                        .scaleX(1.0f / zv.scale)
                                                        .scaleY(1.0f / zv.scale).start()
                                                }
                                            }
                                        }
                                    }
                                }
                                // Hide-option overlays have the same layout and get the same
                                // treatment as the signature overlay above.
                                if (zv.getChildView(i) is FloatingHideOptionView) {
                                    val hideView = zv.getChildView(i) as FloatingHideOptionView
                                    if (hideView.childCount != 0) {
                                        for (j in 0 until hideView.childCount) {
                                            val frame = hideView.getChildAt(j) as FrameLayout
                                            for (k in 0 until frame.childCount) {
                                                if (k == 0) {
                                                    val frame2 = frame.getChildAt(k) as FrameLayout
                                                    val imageView = frame2.getChildAt(1) as ImageView
                                                    ViewUtils.applyZoomScale(imageView, zv.scale)
                                                } else {
                                                    frame.getChildAt(k).animate()
                                                        .scaleX(1.0f / zv.scale)
                                                        .scaleY(1.0f / zv.scale).start()
                                                }
                                            }
                                        }
                                    }
                                }
                                i++
                            }
                            zv.needsRedraw = false
                            return true
                        }
                        // Dragging starts only when zoomed in. Storing the start as the press
                        // point minus the last offset makes a move give translate = last offset +
                        // finger travel; for example, a last offset of -120 and a 30 px move right
                        // give -90.
                        if (zv.scale > 1.0f) {
                            zv.defaultIndex = 2
                            zv.startX = event.x - zv.lastFocusX
                            zv.startY = event.y - zv.lastFocusY
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (zv.defaultIndex == 2) {
                            zv.translateX = event.x - zv.startX
                            zv.translateY = event.y - zv.startY
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        Log.i("ZoomLayout", "UP")
                        // Lifting the last finger ends the drag and keeps the current offset as
                        // the anchor for the next press.
                        zv.defaultIndex = 1
                        zv.lastFocusX = zv.translateX
                        zv.lastFocusY = zv.translateY
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        // Lifting one of several fingers returns to mode 1 and a second finger
                        // going down switches to mode 3, so a pinch never carries on as a drag.
                        zv.defaultIndex = 1
                    }
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        zv.defaultIndex = 3
                    }
                }
                // The scale detector receives every event that gets past the redraw branch,
                // whatever its action.
                zv.scaleDetector!!.onTouchEvent(event)
                val currentMode = zv.defaultIndex
                // Clamping and applying run while dragging at scale 1 or more, or during a pinch.
                // Disallowing intercept keeps the parent from taking over the gesture.
                if ((currentMode == 2 && zv.scale >= 1.0f) || currentMode == 3) {
                    zv.getParent().requestDisallowInterceptTouchEvent(true)
                    // Offsets are held between -(size × (scale - 1)) and 0, sized from the first
                    // child. With a 1000 px wide child at scale 1.5, translateX stays in -500..0;
                    // below scale 1 the bound turns positive, so the offset is forced to 0.
                    val maxTransX = (zv.getChildView(0).getWidth() * (zv.scale - 1.0f)).toFloat()
                    val maxTransY = (zv.getChildView(0).getHeight() * (zv.scale - 1.0f)).toFloat()
                    zv.translateX = min(max(zv.translateX, -maxTransX), 0f)
                    zv.translateY = min(max(zv.translateY, -maxTransY), 0f)
                    Log.i("ZoomLayout", "Width: " + zv.getChildView(0).width + ", scale " + zv.scale +
                        ", dx " + zv.translateX + ", max " + maxTransX)
                    var i = 0
                    val childCount = zv.getChildCount()
                    while (i < childCount) {
                        // Unlike the redraw path, properties are set directly rather than
                        // animated, so children follow the finger without lag.
                        zv.getChildView(i).setScaleX(zv.scale)
                        zv.getChildView(i).setScaleY(zv.scale)
                        zv.getChildView(i).setPivotX(0f)
                        zv.getChildView(i).setPivotY(0f)
                        zv.getChildView(i).setTranslationX(zv.translateX)
                        zv.getChildView(i).setTranslationY(zv.translateY)
                        if (zv.getChildView(i) is FloatingSignatureView) {
                            val view2 = zv.getChildView(i) as FloatingSignatureView
                            if (view2.childCount != 0) {
                                for (j in 0 until view2.childCount) {
                                    val frame = view2.getChildAt(j) as FrameLayout
                                    for (k in 0 until frame.childCount) {
                                        if (k == 0) {
                                            val frame2 = frame.getChildAt(k) as FrameLayout
                                            val imageView = frame2.getChildAt(1) as ImageView
                                            ViewUtils.applyZoomScale(imageView, zv.scale)
                                        } else {
                                            // Counter-scaling matches the redraw path, so overlay
                                            // controls keep one size while the page zooms.
                                            frame.getChildAt(k).setScaleX(1.0f / zv.scale)
                                            frame.getChildAt(k).setScaleY(1.0f / zv.scale)
                                        }
                                    }
                                }
                            }
                        }
                        if (zv.getChildView(i) is FloatingHideOptionView) {
                            val hideView = zv.getChildView(i) as FloatingHideOptionView
                            if (hideView.childCount != 0) {
                                for (j in 0 until hideView.childCount) {
                                    val frame = hideView.getChildAt(j) as FrameLayout
                                    for (k in 0 until frame.childCount) {
                                        if (k == 0) {
                                            val frame2 = frame.getChildAt(k) as FrameLayout
                                            val imageView = frame2.getChildAt(1) as ImageView
                                            ViewUtils.applyZoomScale(imageView, zv.scale)
                                        } else {
                                            frame.getChildAt(k).setScaleX(1.0f / zv.scale)
                                            frame.getChildAt(k).setScaleY(1.0f / zv.scale)
                                        }
                                    }
                                }
                            }
                        }
                        i++
                    }
                }
                // Returning true consumes the event, so this view keeps receiving the rest of the
                // gesture.
                return true
            }
        }
    }
}

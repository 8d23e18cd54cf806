/*
 * FrameLayout that tracks zoom as a scale between 1 and 8 plus a translation, using its first
 * child's size for bounds. Pinch callbacks from the ScaleGestureDetector multiply the scale and
 * shift translateX and translateY so the focus point stays in place. A double tap toggles between
 * scale 1 and scale 4 around the detector's focus. Touch events go to the ZoomTouchListener
 * installed in the constructor. Double-tap changes set needsRedraw instead of redrawing directly.
 */
package com.torrator.scannerplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import app.listeners.ZoomTouchListener;

public final class ZoomView extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    /**
     * Set true by a double tap after the transform changes; onScale does not set it.
     */
    public boolean needsRedraw;

    public int defaultIndex;

    public GestureDetector gestureDetector;

    public ScaleGestureDetector scaleDetector;

    /**
     * Horizontal offset of the content in view pixels; a double tap keeps it between
     * -childWidth*(scale-1) and 0.
     */
    public float translateX;

    public float startX;

    public float translateY;

    public float startY;

    /**
     * Zoom factor, kept in [1, 8] by onScale; starts at 1.
     */
    public float scale;

    /**
     * Last applied pinch factor, or 0 after a sign-change reset; used to drop one update when the
     * sign flips.
     */
    public float lastScaleFactor;

    public float lastFocusX;

    public float lastFocusY;

    /**
     * Returns null when there is no child at the index; onDoubleTap uses index 0 and assumes a
     * child exists.
     */
    public final View getChildView(int indext) {
        View child = this.getChildAt(indext);
        return child;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // When zoomed in (scale in (1, 8]) this resets to scale 1 with no offset; otherwise, when
        // scale is exactly 1, it zooms to 4 around the detector's last focus point.
        if (this.scale > (float)1 && this.scale <= (float)8) {
            this.scale = (float)1;
            this.translateX = (float)0;
            this.translateY = (float)0;
            this.needsRedraw = true;
        } else {
            this.scale = (float)4;
            ScaleGestureDetector detector = this.scaleDetector;
            float focusX = detector.getFocusX();
            detector = this.scaleDetector;
            float focusY = detector.getFocusY();
            // Keeps the focus point fixed: with translateX 0 and focusX 100, translateX becomes
            // (0-100)*3 = -300, and -300 + 4*100 = 100 puts that content point back at 100.
            this.translateX = this.translateX + (this.translateX - focusX) * ((float)4 - (float)1);
            this.translateY = this.translateY + (this.translateY - focusY) * ((float)4 - (float)1);
            float maxDx = this.getChildView(0).getWidth() * (this.scale - (float)1);
            float maxDy = this.getChildView(0).getHeight() * (this.scale - (float)1);
            // Clamps so the content edges stay outside the view; for example, a child width of 500
            // at scale 4 gives maxDx 1500, so translateX stays in [-1500, 0].
            this.translateX = Math.min(Math.max(this.translateX, -maxDx), (float)0);
            this.translateY = Math.min(Math.max(this.translateY, -maxDy), (float)0);
            this.needsRedraw = true;
        }

        // Returns false, so the event is not reported as consumed.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleDetector) {
        float scale = scaleDetector.getScaleFactor();
        Log.i("ZoomLayout", "onScale(), scaleFactor = " + scale);
        // A factor whose sign differs from the last one is dropped and resets lastScaleFactor, so
        // the following factor is applied normally.
        if (this.lastScaleFactor != (float)0 && Math.signum(scale) != Math.signum(this.lastScaleFactor)) {
            this.lastScaleFactor = (float)0;
        } else {
            float previousScale = this.scale;
            this.scale *= scale;
            // Clamps to [1, 8]; for example, scale 6 times factor 2 gives 12, which is clamped to
            // 8.
            this.scale = Math.max((float)1, Math.min(this.scale, (float)8));
            this.lastScaleFactor = scale;
            // The factor actually applied after clamping: 8/6 ≈ 1.33 in that example, so the
            // translation follows the clamped zoom rather than the raw factor.
            float adjustedScaleFactor = this.scale / previousScale;
            Log.d("ZoomLayout", "onScale, adjustedScaleFactor = " + adjustedScaleFactor);
            Log.d("ZoomLayout", "onScale, BEFORE dx/dy = " + this.translateX + "/" + this.translateY);
            float focusX = scaleDetector.getFocusX();
            float focusY = scaleDetector.getFocusY();
            Log.d("ZoomLayout", "onScale, focusX/focusy = " + focusX + "/" + focusY);
            // Same focus-preserving shift as in onDoubleTap, using the adjusted factor.
            this.translateX = this.translateX + (this.translateX - focusX) * ((float)adjustedScaleFactor - (float)1);
            this.translateY = this.translateY + (this.translateY - focusY) * ((float)adjustedScaleFactor - (float)1);
            Log.d("ZoomLayout", "onScale, dx/dy = " + this.translateX + "/" + this.translateY);
        }

        // Returning true consumes the factor, so the detector measures the next one from this
        // event.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
        Log.i("ZoomLayout", "onScaleBegin");
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleDetector) {
        Log.i("ZoomLayout", "onScaleEnd");
    }

    public static final int INITIAL_MODE = 0;

    /**
     * Starts unzoomed at scale 1, with both detectors using this view as their listener;
     * ZoomTouchListener is given this view and 5.
     */
    public ZoomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        defaultIndex = 1;
        scale = 1.0F;
        gestureDetector = new GestureDetector(context, this);
        scaleDetector = new ScaleGestureDetector(context, this);
        ZoomTouchListener mListener = new ZoomTouchListener(this, 5);
        this.setOnTouchListener(mListener);
    }

}

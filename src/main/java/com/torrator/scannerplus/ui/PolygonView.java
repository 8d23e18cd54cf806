package com.torrator.scannerplus.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import com.torrator.scannerplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The crop quad of the crop screen: four draggable corner handles over the page image, with the
 * edges drawn between them. Keys are 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
 * A point is the top-left corner of its handle, in px of this view, so it runs from 0 to the view
 * size less one handle (pointPadding dp); the handle's centre marks the corner on screen. The
 * callers size the view to the page image (CropLayoutPoster) and store the points divided by
 * {@link #getRealWidth()} and {@link #getRealHeight()}.
 */
public class PolygonView extends View {

    /** Reports the start and the end of a corner drag. */
    public interface Listener {
        void onInteractionStart();

        void onInteractionEnd();
    }

    /** Size of a handle in dp; the points are inset by it on the right and bottom. */
    public final float pointPadding = 24f;
    /** The same size, under the name the full-frame reset uses. */
    public final float pointSize = 24f;

    /**
     * Empty until the first valid setPoints, then always holds exactly the keys 0 to 3.
     */
    private final HashMap<Integer, PointF> points = new HashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener callback;
    private Bitmap sourceBitmap;
    /**
     * -1 while no handle is dragged; otherwise the key that the move and up events change.
     */
    private int draggedKey = -1;
    /**
     * Finger position minus the handle's top-left at touch down, so the handle does not jump under
     * the finger.
     */
    private float dragOffsetX;
    private float dragOffsetY;

    public PolygonView(Context context) {
        this(context, null);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int lineColor = ContextCompat.getColor(context, R.color.crop_polygon_line);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f * density());
        handlePaint.setColor(ContextCompat.getColor(context, R.color.crop_polygon_handle));
        handlePaint.setStyle(Paint.Style.FILL);
        handleBorderPaint.setColor(lineColor);
        handleBorderPaint.setStyle(Paint.Style.STROKE);
        handleBorderPaint.setStrokeWidth(2f * density());
    }

    private static float density() {
        // The system display metrics give the device density, not that of this view's context.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    private float handleSize() {
        return pointPadding * density();
    }

    public void setCallback(Listener listener) {
        this.callback = listener;
    }

    /** The page bitmap the quad is laid over (the one shown in the page image). */
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        invalidate();
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /** Sets the four corners (px, see the class comment); a map without all four keys is ignored. */
    public void setPoints(Map<Integer, ? extends PointF> newPoints) {
        if (newPoints == null) {
            return;
        }
        // All four keys are checked before clearing, so an incomplete map leaves the current
        // corners as they are.
        for (int key = 0; key < 4; key++) {
            if (newPoints.get(key) == null) {
                return;
            }
        }
        points.clear();
        for (int key = 0; key < 4; key++) {
            PointF point = newPoints.get(key);
            // Copies are stored, so later changes to the caller's points do not move the quad and
            // drags do not change the caller's map.
            points.put(key, new PointF(point.x, point.y));
        }
        invalidate();
    }

    /** A copy of the four corners, keyed 0 to 3. */
    public Map<Integer, PointF> getPoints() {
        HashMap<Integer, PointF> copy = new HashMap<>();
        for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
            copy.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        return copy;
    }

    /** The corners as a list in key order (top-left, top-right, bottom-left, bottom-right). */
    public List<PointF> getPointsList() {
        ArrayList<PointF> list = new ArrayList<>();
        for (int key = 0; key < 4; key++) {
            PointF point = points.get(key);
            if (point != null) {
                list.add(new PointF(point.x, point.y));
            }
        }
        return list;
    }

    /** The width the points are measured against: the view's width less one handle. */
    public float getRealWidth() {
        // For example, a 1080 px wide view at density 3 gives 1080 - 72 = 1008. This is negative
        // before layout, when the width is 0.
        return getWidth() - handleSize();
    }

    /** The height the points are measured against: the view's height less one handle. */
    public float getRealHeight() {
        return getHeight() - handleSize();
    }

    /** True once the quad has its page bitmap, its size and its four corners. */
    public boolean isReady() {
        return sourceBitmap != null && points.size() == 4 && getRealWidth() > 0 && getRealHeight() > 0;
    }

    /**
     * True when the corners, taken around the quad (top-left, top-right, bottom-right,
     * bottom-left), form a convex shape with the top corners above the bottom ones and the left
     * corners left of the right ones.
     */
    public boolean isValidShape() {
        if (points.size() != 4) {
            return false;
        }
        PointF tl = points.get(0);
        PointF tr = points.get(1);
        PointF bl = points.get(2);
        PointF br = points.get(3);
        // Corners that have crossed over, e.g. top-left to the right of top-right, are rejected
        // before the turn test.
        if (tl.x >= tr.x || bl.x >= br.x || tl.y >= bl.y || tr.y >= br.y) {
            return false;
        }
        // Around the quad rather than in key order, which would cross a diagonal.
        PointF[] ring = {tl, tr, br, bl};
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            PointF a = ring[i];
            PointF b = ring[(i + 1) % 4];
            PointF c = ring[(i + 2) % 4];
            // Cross product of edges a to b and b to c; its sign is the turn at b. Zero means
            // three corners lie on one line, and a sign change means a dent, so both are rejected.
            float cross = (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x);
            if (cross == 0f) {
                return false;
            }
            int s = cross > 0 ? 1 : -1;
            if (sign != 0 && s != sign) {
                return false;
            }
            sign = s;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() != 4) {
            return;
        }
        float half = handleSize() / 2f;
        // Top, right, bottom and left edges in key terms.
        int[][] edges = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        for (int[] edge : edges) {
            PointF a = points.get(edge[0]);
            PointF b = points.get(edge[1]);
            // Half a handle moves from the stored top-left to the handle's centre, where the
            // corner is shown.
            canvas.drawLine(a.x + half, a.y + half, b.x + half, b.y + half, linePaint);
        }
        // Taking off the border width keeps the centred border stroke inside the handle's square.
        float radius = half - handleBorderPaint.getStrokeWidth();
        for (PointF point : points.values()) {
            canvas.drawCircle(point.x + half, point.y + half, radius, handlePaint);
            canvas.drawCircle(point.x + half, point.y + half, radius, handleBorderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || points.size() != 4) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                draggedKey = keyAt(x, y);
                if (draggedKey < 0) {
                    // The down is not consumed, so the rest of this gesture does not come here.
                    return false;
                }
                PointF point = points.get(draggedKey);
                dragOffsetX = x - point.x;
                dragOffsetY = y - point.y;
                // The pager must not take the gesture while a corner moves.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (callback != null) {
                    callback.onInteractionStart();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (draggedKey < 0) {
                    return false;
                }
                PointF point = points.get(draggedKey);
                // Clamping to the real size keeps the whole handle inside the view.
                point.x = clamp(x - dragOffsetX, getRealWidth());
                point.y = clamp(y - dragOffsetY, getRealHeight());
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (draggedKey < 0) {
                    return false;
                }
                draggedKey = -1;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Lets the pager swipe again once the drag is over.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                if (callback != null) {
                    callback.onInteractionEnd();
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a finished drag counts as a click; a cancel does not.
                    performClick();
                }
                return true;
            }
            default:
                // Other actions, such as a second pointer, are consumed only while a drag is
                // running.
                return draggedKey >= 0;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private static float clamp(float value, float max) {
        // The result always lies in 0 to max, and it is 0 when max is negative because the view is
        // smaller than one handle.
        return Math.max(0f, Math.min(value, Math.max(0f, max)));
    }

    /** The key of the handle under (x, y), with a touch slop of half a handle; -1 for none. */
    private int keyAt(float x, float y) {
        float size = handleSize();
        float slop = size / 2f;
        int found = -1;
        float best = Float.MAX_VALUE;
        for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
            PointF point = entry.getValue();
            float cx = point.x + size / 2f;
            float cy = point.y + size / 2f;
            float dx = x - cx;
            float dy = y - cy;
            // Squared distance is compared with squared reach, so no square root is taken.
            float distance = dx * dx + dy * dy;
            // Half a handle plus the slop reaches one full handle size from the centre, e.g. 72 px
            // at density 3.
            float reach = size / 2f + slop;
            // When several handles are in reach, the nearest centre wins.
            if (distance <= reach * reach && distance < best) {
                best = distance;
                found = entry.getKey();
            }
        }
        return found;
    }
}

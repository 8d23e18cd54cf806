/*
 * Draws graphics over the camera preview, scaling image coordinates to the view's size.
 * setCameraInfo records the image size from the preview, onDraw turns it into scale factors and
 * draws every Graphic in the list under the lock, and clear empties the list and asks for a
 * redraw. Graphic subclasses draw themselves and can map their rectangles through scaleRect.
 */
package com.torrator.scannerplus.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import android.util.Size;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class GraphicOverlay extends View {
    /**
     * Guards graphics: clear and onDraw both hold it while touching the list.
     */
    public final Object lock;

    /**
     * Starts at 1 so scaleRect returns image coordinates unchanged until the first draw with a
     * known image size.
     */
    public float scaleX;

    public float scaleY;

    public int imageHeight;

    public int imageWidth;

    public final ArrayList<Graphic> graphics;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.lock = new Object();
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.graphics = new ArrayList();
    }

    public final void clear() {
        Object object = this.lock;
        synchronized (object) {
            this.graphics.clear();
        }
        // postInvalidate may be called from a non-UI thread, so clear works from any thread.
        this.postInvalidate();
    }

    public final RectF scaleRect(Rect rect) {
        // Example: with scaleX 2 and scaleY 1.5, Rect(10, 20, 30, 40) becomes RectF(20, 30, 60,
        // 60).
        return new RectF(rect.left * this.scaleX,
                rect.top * this.scaleY,
                rect.right * this.scaleX,
                rect.bottom * this.scaleY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        int imageWidth = this.imageWidth;
        int imageHeight = this.imageHeight;
        // Skipped until setCameraInfo has stored positive sizes, so the previous factors stay in
        // use; example: a view 1080 by 1920 over an image 540 by 960 gives 2 on both axes.
        if (imageWidth > 0 && imageHeight > 0) {
            this.scaleX = ((float) this.getWidth()) / (float) imageWidth;
            this.scaleY = ((float) this.getHeight()) / (float) imageHeight;
        }
        Object object = this.lock;
        synchronized (object) {
            Iterable <Graphic> x = this.graphics;
            Iterator it = x.iterator();
            // Drawing holds the lock so clear cannot empty the list while it is being walked.
            while (it.hasNext()) {
                ((Graphic) it.next()).draw(canvas);
            }
        }
    }

    public final void setCameraInfo(CameraHolder cameraSource) {
        Intrinsics.checkNotNullParameter(cameraSource, "cameraSource");
        Size previewSize = cameraSource.previewSize;
        if (previewSize == null) return;
        // Width and height are swapped: a 1920 by 1080 preview gives imageWidth 1080 and
        // imageHeight 1920; a null size leaves the old values in place.
        this.imageWidth = previewSize.getHeight();
        this.imageHeight = previewSize.getWidth();
    }

    public static abstract class Graphic {
        public final GraphicOverlay overlay;

        public final Context context;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
            Context context = this.overlay.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "overlay.context");
            this.context = context;
        }

        public abstract void draw(Canvas canvas);
    }
}

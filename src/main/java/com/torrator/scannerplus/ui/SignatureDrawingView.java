/*
 * Custom view that records finger strokes as paths, each paired with a color resource id, draws
 * them on screen and can render them into a bitmap. Touch down starts the current stroke and logs
 * an analytics event on a new thread. Moves extend the stroke, and lifting the finger stores it in
 * strokes and starts a fresh path with the same color. onDraw and getBitmap share one Paint,
 * switching its color per stroke and then restoring the current stroke's color. A StrokeCallback
 * must be set before the first touch, because onTouchEvent calls it without a null check.
 */
package com.torrator.scannerplus.ui;

import analytics.AnalyticsEvent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.collections.CollectionsKt;

import com.torrator.scannerplus.R;

import androidx.core.content.ContextCompat;

import app.config.EventProperty;
import app.config.PropertyValue;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;

public final class SignatureDrawingView extends View {
    /**
     * Finished strokes in drawing order; each pair holds the path and the color resource id (not a
     * resolved color) it was drawn with.
     */
    public ArrayList<Pair<Path, Integer>> strokes = new ArrayList<>();
    public final Paint paint;
    /**
     * Color resource id, not an ARGB value; it is also passed to getString for the analytics
     * event's Color property.
     */
    public int signatureColor;
    public Canvas canvas;
    /**
     * Stroke being drawn, set in the constructor and replaced on each touch up; its color is what
     * the paint is restored to after drawing.
     */
    public Pair<Path, Integer> currentStroke;
    public StrokeCallback callback;

    public final int resolveColor(int colorRes) {
        return ContextCompat.getColor(this.getContext(), colorRes);
    }

    /**
     * Returns null until a stroke has been finished, even while one is in progress; otherwise a
     * view-sized ARGB_8888 bitmap with only the finished strokes on a transparent background. The
     * view must be laid out, since createBitmap rejects zero width or height.
     */
    public final Bitmap getBitmap() {
        if (this.strokes.isEmpty()) {
            return null;
        } else {
            Bitmap signatureBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(signatureBitmap);
            int backup = this.currentStroke.getSecond();
            Iterator<Pair<Path, Integer>> localIterator = this.strokes.iterator();

            Pair<Path, Integer> it;
            while(localIterator.hasNext()) {
                it = localIterator.next();
                this.paint.setColor(this.resolveColor(it.getSecond()));
                canvas.drawPath(it.getFirst(), this.paint);
            }

            // Restores the in-progress stroke's color so that later drawing of the current stroke
            // uses it.
            this.paint.setColor(this.resolveColor(backup));
            return signatureBitmap;
        }
    }

    /**
     * The current stroke is drawn last, on top of the finished ones, so an unfinished line shows
     * while the finger moves.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int backup = this.currentStroke.getSecond();
        Iterator<Pair<Path, Integer>> localIterator = this.strokes.iterator();

        Pair<Path, Integer> it;
        while(localIterator.hasNext()) {
            it = localIterator.next();
            this.paint.setColor(this.resolveColor(it.getSecond()));

            canvas.drawPath(it.getFirst(), this.paint);
        }

        this.paint.setColor(this.resolveColor(backup));
        canvas.drawPath(this.currentStroke.getFirst(), this.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float tx = event.getX();
        float ty = event.getY();
        switch(action) {
            // ACTION_DOWN: the reused path is reset so the new stroke starts at the touch point.
            case 0:
                this.callback.onStrokeStart();
                String colorName = this.getResources().getString(this.signatureColor);
                EventProperty[] properties = new EventProperty[]{new EventProperty("Color", new PropertyValue(colorName, null, null))};
                ArrayList<EventProperty> propertyList = CollectionsKt.arrayListOf(properties);
                // The event is sent on a new thread for each touch down, so the UI thread does not
                // run it.
                new Thread(new AnalyticsEvent("create_signature_draw_click", 0, null, new ArrayList<>(), propertyList)).start();
                this.currentStroke.getFirst().reset();
                this.currentStroke.getFirst().moveTo(tx, ty);
                break;
            // ACTION_UP: the final point is added and the stroke is kept in strokes, then a new
            // Path with the same color replaces it, so the stored path is not changed by later
            // strokes.
            case 1:
                this.currentStroke.getFirst().lineTo(tx, ty);
                this.paint.setColor(this.resolveColor(this.currentStroke.getSecond()));
                Canvas strokeCanvas = this.canvas;
                strokeCanvas.drawPath(this.currentStroke.getFirst(), this.paint);
                this.strokes.add(this.currentStroke);
                this.currentStroke = new Pair<>(new Path(), this.currentStroke.getSecond());
                this.callback.onStrokeEnd();
                break;
            // ACTION_MOVE extends the path; other actions change nothing here but still trigger a
            // redraw and are consumed.
            case 2:
                this.currentStroke.getFirst().lineTo(tx, ty);
        }

        // Redraws after every event so the stroke follows the finger.
        this.invalidate();
        return true;
    }

    public final void setCallback(StrokeCallback callback) {
        this.callback = callback;
    }

    /**
     * Takes a color resource id and updates the paint right away. The in-progress stroke is
     * recolored but keeps its path, while finished strokes keep their own colors.
     */
    public final void setSignatureColor(int color) {
        this.paint.setColor(ContextCompat.getColor(this.getContext(), color));
        this.signatureColor = color;
        this.currentStroke = new Pair<>(this.currentStroke.getFirst(), color);
    }

    /**
     * Defaults to black with an 8-pixel rounded stroke; currentStroke is set here so that onDraw
     * and onTouchEvent can use it from the start.
     */
    public SignatureDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.paint.setColor(this.resolveColor(R.color.black));
        this.signatureColor = R.color.black;
        // Created but never used
        new Paint(4);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(8.0F);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.canvas = new Canvas();
        this.currentStroke = new Pair<>(new Path(), R.color.black);
    }

    /**
     * onStrokeStart runs on touch down before the path is reset; onStrokeEnd runs on touch up
     * after the stroke is stored.
     */
    public interface StrokeCallback {
        void onStrokeStart();

        void onStrokeEnd();
    }
}

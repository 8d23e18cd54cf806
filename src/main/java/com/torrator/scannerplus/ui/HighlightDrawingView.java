/*
 * A freehand highlighter: each touch gesture builds a Path paired with a colour resource id. On
 * touch up the stroke joins completedPaths and a fresh path with the same colour takes its place;
 * onDraw repaints every finished stroke in order and then the unfinished one on top. All strokes
 * share one Paint whose colour is switched per stroke and set back to the current stroke's colour
 * afterwards. getBitmap renders the finished strokes into a new bitmap. A DrawCallback must be set
 * before the first touch, which it is told about at the start and end of each stroke.
 */
package com.torrator.scannerplus.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import analytics.AnalyticsEvent;

import app.config.EventProperty;
import app.config.PropertyValue;

import com.torrator.scannerplus.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class HighlightDrawingView extends View {
    public Canvas canvas;
    public DrawCallback callback;
    public Pair<Path, Integer> currentPath;
    /**
     * Only stored and returned; the drawing code never reads it.
     */
    public int currentHighlightColorPosition;
    /**
     * Finished strokes in drawing order, each a Path with the colour resource id it was drawn
     * with.
     */
    public ArrayList<Pair<Path, Integer>> completedPaths = new ArrayList<>();
    public int highlightColorRes;
    public final Paint paint = new Paint();

    public HighlightDrawingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // The paint and the first current path both start on the same red highlight colour
        // resource.
        this.paint.setColor(resolveColor(R.color.highlight_red_color_transparent));
        this.highlightColorRes = R.color.highlight_red_color_transparent;
        this.paint.setAntiAlias(true);
        // 48 px strokes with round joins and caps give a marker-like line.
        this.paint.setStrokeWidth(48.0f);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.canvas = new Canvas();
        this.currentPath = new Pair<>(new Path(), Integer.valueOf(R.color.highlight_red_color_transparent));
        new Paint(4);
    }

    public final int resolveColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public final Bitmap getBitmap() {
        // Null when no stroke is finished; the unfinished stroke is never included.
        if (this.completedPaths.isEmpty()) {
            return null;
        }
        // Sized to the view, so a call before layout, when width or height is 0, makes
        // createBitmap throw.
        Bitmap createBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(width, heig\u2026 Bitmap.Config.ARGB_8888)");
        Canvas canvas2 = new Canvas(createBitmap);
        int intValue = ((Number) this.currentPath.getSecond()).intValue();
        for (Pair next : this.completedPaths) {
            this.paint.setColor(resolveColor(((Number) next.getSecond()).intValue()));
            canvas2.drawPath((Path) next.getFirst(), this.paint);
        }
        // Needed because the loop left the shared paint on the last stroke's colour.
        this.paint.setColor(resolveColor(intValue));
        return createBitmap;
    }

    public final int getCurrentHighlightColorPosition() {
        return this.currentHighlightColorPosition;
    }

    @Override
    public void onDraw(Canvas canvas2) {
        Intrinsics.checkNotNullParameter(canvas2, "canvas");
        int intValue = ((Number) this.currentPath.getSecond()).intValue();
        for (Pair next : this.completedPaths) {
            this.paint.setColor(resolveColor(((Number) next.getSecond()).intValue()));
            canvas2.drawPath((Path) next.getFirst(), this.paint);
        }
        this.paint.setColor(resolveColor(intValue));
        // Drawn last so the stroke being made lies over earlier strokes.
        canvas2.drawPath((Path) this.currentPath.getFirst(), this.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        int actionMasked = motionEvent.getActionMasked();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Action codes: 0 is down, 1 is up, 2 is move; any other action only triggers a redraw.
        if (actionMasked == 0) {
            // A down or up with no callback set throws instead of drawing.
            DrawCallback drawCallback = this.callback;
            if (drawCallback != null) {
                drawCallback.onDrawStarted();
                EventProperty[] properties = new EventProperty[1];
                String string = getResources().getString(this.highlightColorRes);
                // Constant default-argument masks: the colour name is sent, with a new empty group list
                String str = (0xa & 4) != 0 ? null : string;
                properties[0] = new EventProperty("Color", new PropertyValue(str, null, null));
                ArrayList propertyList = CollectionsKt.arrayListOf(properties);
                ArrayList additionalGroups = (0xe & 8) != 0 ? new ArrayList<>() : null;
                ArrayList eventProperties = (0xe & 0x10) != 0 ? null : propertyList;
                Intrinsics.checkNotNullParameter(additionalGroups, "additionalGroups");
                new Thread(new AnalyticsEvent("edit_highlights_draw_click", 0, null, additionalGroups, eventProperties)).start();
                // Resetting is safe here because the path used by the last stroke was replaced at
                // its up event, so this cannot clear a finished stroke.
                this.currentPath.getFirst().reset();
                this.currentPath.getFirst().moveTo(x, y);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("callback");
                throw null;
            }
        } else if (actionMasked == 1) {
            this.currentPath.getFirst().lineTo(x, y);
            this.paint.setColor(resolveColor(((Number) this.currentPath.getSecond()).intValue()));
            Canvas canvas2 = this.canvas;
            Intrinsics.checkNotNull(canvas2);
            canvas2.drawPath(this.currentPath.getFirst(), this.paint);
            this.completedPaths.add((Pair<Path, Integer>) this.currentPath);
            // A new Path is required since the old one now belongs to completedPaths; the colour
            // carries over to the next stroke.
            this.currentPath = new Pair<>(new Path(), this.currentPath.getSecond());
            DrawCallback drawCallback2 = this.callback;
            if (drawCallback2 != null) {
                drawCallback2.onDrawFinished();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("callback");
                throw null;
            }
        } else if (actionMasked == 2) {
            this.currentPath.getFirst().lineTo(x, y);
        }
        invalidate();
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    public final void setCallback(DrawCallback drawCallback) {
        Intrinsics.checkNotNullParameter(drawCallback, "callback");
        this.callback = drawCallback;
    }

    public final void setCurrentHighlightColorPosition(int position) {
        this.currentHighlightColorPosition = position;
    }

    public interface DrawCallback {
        void onDrawFinished();

        void onDrawStarted();
    }
}

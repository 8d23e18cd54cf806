/*
 * View that draws a rounded square outline centred on the given coordinates. The view's pivot is
 * set to the same point, so any scaling or rotation of the view happens around the centre of the
 * square.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.torrator.scannerplus.R;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

public final class CameraTapFrame extends View {
    /**
     * The coordinates are used directly as this view's own pixel positions for both the pivot and
     * the square.
     */
    public CameraTapFrame(Pair<Float, Float> coordinates, Context context) {
        super(context);
        this.coordinates = coordinates;
        this.borderPaint = new Paint();
        this.setPivotX((float)((Number)coordinates.getFirst()).floatValue());
        this.setPivotY((float)((Number)coordinates.getSecond()).floatValue());
        this.borderPaint.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.shadow_border));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // The 6 px stroke is centred on the rectangle edge, so half of it falls outside the 300 px
        // square.
        this.borderPaint.setStrokeWidth(6.0f);
        RectF rect = new RectF();
        // The square is a fixed 300 px across. For example, a point at (500, 800) gives left 350,
        // right 650, top 650 and bottom 950.
        rect.left = (float)((Number)coordinates.getFirst()).floatValue() - 150;
        rect.right = (float)((Number)coordinates.getFirst()).floatValue() + 150;
        rect.top = (float)((Number)coordinates.getSecond()).floatValue() - 150;
        rect.bottom = (float)((Number)coordinates.getSecond()).floatValue() + 150;
        this.rect = rect;
    }

    public final Pair<Float, Float> getCoordinates() {
        return this.coordinates;
    }

    public final RectF getRect() {
        return this.rect;
    }

    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Corners are rounded with a 16 px radius on both axes.
        canvas.drawRoundRect(this.rect, 16.0f, 16.0f, this.borderPaint);
    }

    public final Pair<Float, Float> coordinates;
    public final RectF rect;
    public final Paint borderPaint;
}

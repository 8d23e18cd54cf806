/*
 * Draws one detected object over the camera preview by dimming the whole overlay with a gradient
 * and leaving the object's box cut out, lightly filled and outlined in white. The gradient colours
 * are chosen once, when the graphic is built, from the confirmation progress at that moment.
 * ProminentObjectProcessor builds a new graphic on every processed frame, so the colour follows
 * the timer.
 */
package app.detection;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.torrator.scannerplus.R;
import com.torrator.scannerplus.camera.GraphicOverlay;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectBoxOverlay extends GraphicOverlay.Graphic {
    public ObjectBoxOverlay(GraphicOverlay overlay, com.google.mlkit.vision.objects.DetectedObject visionObject, ConfirmationTimer confirmationController) {
        super(overlay);
        Intrinsics.checkNotNullParameter(visionObject, "visionObject");
        Intrinsics.checkNotNullParameter(confirmationController, "confirmationController");
        this.visionObject = visionObject;
        this.backgroundPaint = new Paint();
        this.clearPaint = new Paint();
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        // Progress exactly 1.0 picks the confirmed gradient and any lower value the detected one;
        // the gradient spans the overlay diagonally from its top-left to its bottom-right corner.
        this.backgroundPaint.setShader(Float.compare(confirmationController.progress, 1.0f) == 0 ? new LinearGradient(0.0f, 0.0f, overlay.getWidth(), overlay.getHeight(), androidx.core.content.ContextCompat.getColor(context, R.color.object_confirmed_bg_gradient_start), androidx.core.content.ContextCompat.getColor(context, R.color.object_confirmed_bg_gradient_end), Shader.TileMode.CLAMP) : new LinearGradient(0.0f, 0.0f, overlay.getWidth(), overlay.getHeight(), androidx.core.content.ContextCompat.getColor(context, R.color.object_detected_bg_gradient_start), androidx.core.content.ContextCompat.getColor(context, R.color.object_detected_bg_gradient_end), Shader.TileMode.CLAMP));
        // CLEAR erases whatever is under the box, so the backdrop gradient does not show through
        // it.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // ARGB colour: alpha 0x66, about 40 percent opaque, white.
        this.fillPaint.setColor(Color.parseColor("#66ffffff"));
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth((float)context.getResources().getDimensionPixelOffset(R.dimen.bounding_box_stroke_width));
        // -1 is 0xFFFFFFFF, opaque white.
        this.strokePaint.setColor(-1);
    }
    @Override
    public void draw(Canvas canvas) {
        var bounds = visionObject.getBoundingBox();
        Intrinsics.checkNotNullExpressionValue(bounds, "visionObject.boundingBox");
        // The box is converted with overlay.scaleRect, the same conversion isWithinReticle uses,
        // so the drawn box matches the area that was tested.
        var boundingBox = overlay.scaleRect(bounds);
        // Order matters: the gradient covers the whole canvas, CLEAR punches the box out of it,
        // then the translucent fill and the outline are painted into that hole. Drawing the fill
        // before the clear would erase it.
        canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
        canvas.drawRect(boundingBox, clearPaint);
        canvas.drawRect(boundingBox, fillPaint);
        canvas.drawRect(boundingBox, strokePaint);
    }

    public final com.google.mlkit.vision.objects.DetectedObject visionObject;
    public final Paint backgroundPaint;
    public final Paint clearPaint;
    public final Paint fillPaint;
    public final Paint strokePaint;
}

package app.edit.hide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrator.scannerplus.ui.FloatingHideOptionView;

/**
 * Runs before the first draw of a hide page, once the page frame is measured: the floating view
 * takes the frame's size, centred over it, so the boxes lie on the page image. The page image
 * (the frame's child 0) is scaled to the same size, because a blurred box samples the page bitmap
 * at its own place on the floating view.
 */
public final class HideOptionPreDrawTask implements Runnable {
    public final FrameLayout frame;
    public final FloatingHideOptionView floatingView;

    public HideOptionPreDrawTask(FrameLayout frame, FloatingHideOptionView floatingView) {
        this.frame = frame;
        this.floatingView = floatingView;
    }

    @Override
    public void run() {
        // The floating view is sized even when the frame measures 0, so it always matches the
        // frame.
        floatingView.setLayoutParams(new FrameLayout.LayoutParams(frame.getMeasuredWidth(), frame.getMeasuredHeight(), Gravity.CENTER));
        // Child 0 must be an ImageView, or this cast throws ClassCastException.
        ImageView image = (ImageView) frame.getChildAt(0);
        // createScaledBitmap throws for a width or height of 0, and only a bitmap drawable can be
        // scaled.
        if (frame.getMeasuredWidth() > 0 && frame.getMeasuredHeight() > 0 && image.getDrawable() instanceof BitmapDrawable) {
            Bitmap page = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // The aspect ratio is not kept: the page is stretched to the frame, so box positions
            // map one to one onto bitmap pixels.
            image.setImageBitmap(Bitmap.createScaledBitmap(page, frame.getMeasuredWidth(), frame.getMeasuredHeight(), true));
        }
    }
}

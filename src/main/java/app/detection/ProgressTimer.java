/*
 * CountDownTimer that turns elapsed time into ConfirmationTimer.progress, ticking every 20 ms and
 * invalidating the overlay on each tick so the box is redrawn.
 */
package app.detection;

import android.os.CountDownTimer;

import com.torrator.scannerplus.camera.GraphicOverlay;

public final class ProgressTimer extends CountDownTimer {
    public ProgressTimer(long j, ConfirmationTimer confirmationController, GraphicOverlay view) {
        super(j, 20L);
        this.confirmationTimer = confirmationController;
        this.overlay = view;
    }

    public void onTick(long v) {
        // v is the remaining milliseconds, so progress is elapsed/500. For example, v = 300 gives
        // 0.4. The 500 is fixed here and matches the duration ConfirmationTimer passes in.
        confirmationTimer.progress = (float) (500L - v) / 500L;
        overlay.invalidate();
    }

    public void onFinish() {
        // Set to exactly 1.0 because tick values stay below it, and the processor and overlay
        // compare with 1.0f.
        confirmationTimer.progress = 1.0f;
    } //confirmation timer finished

    public final ConfirmationTimer confirmationTimer;
    public final GraphicOverlay overlay;
}

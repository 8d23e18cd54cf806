/*
 * Tracks which object id is being confirmed and a 0-to-1 progress that a 500 ms ProgressTimer
 * fills; reset() stops the timer and clears both.
 */
package app.detection;

import android.os.CountDownTimer;

import com.torrator.scannerplus.camera.GraphicOverlay;

public final class ConfirmationTimer {
    public ConfirmationTimer(GraphicOverlay view) {
        timer = new ProgressTimer(500, this, view);
    }

    public final void reset() {
        timer.cancel();
        trackingId = null;
        progress = 0.0f;
    }

    public final CountDownTimer timer;
    public Integer trackingId;
    public float progress;
}

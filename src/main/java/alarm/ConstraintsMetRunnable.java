/*
 * Runnable that either forwards to c_2.c for processing states 0 to 2 or, for any other state,
 * starts the work and arms a ten-minute timer for it. In that second path the work is started
 * through the startWork call reached via delayMetHandler.a0.a0. On success, a
 * WorkTimer.TimerRunnable is registered under the work's id with the handler as its listener. On
 * failure, delayMetHandler.d() is called.
 */
package alarm;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.work.impl.background.systemalarm.c_2;

import app.log.AppLog;
import app.work.WorkGenerationalId;
import app.work.utils.WorkTimer;

public final class ConstraintsMetRunnable implements Runnable {

    @NonNull
    public final c_2 delayMetHandler;
    /**
     * Chooses the branch in run(): 0, 1 and 2 share one path, and every other value takes the
     * start path.
     */
    public final int mProcessingState;

    public ConstraintsMetRunnable(@NonNull c_2 delayMetHandler, int processingState) {
        mProcessingState = processingState;
        this.delayMetHandler = delayMetHandler;
    }

    @Override
    public void run() {
        switch (mProcessingState) {
            case 0:
            case 1:
            case 2:
                c_2.c(delayMetHandler);
                break;
            default:
                // Checking that d0 is 0 and then setting it to 1 before starting means a repeated
                // run on the same handler only logs and does not start the work twice.
                if (delayMetHandler.d0 == 0) {
                    delayMetHandler.d0 = 1;
                    AppLog.get().debug(c_2.j0, "onAllConstraintsMet for " + delayMetHandler.Z);
                    if (delayMetHandler.a0.a0.startWork(delayMetHandler.i0, null)) {
                        WorkTimer workTimer = delayMetHandler.a0.Z;
                        WorkGenerationalId wakelockTag = delayMetHandler.Z;
                        // Stopping, creating, putting into both maps and posting all happen under
                        // workTimer.lock, so other code holding that lock never sees the timer map
                        // and the listener map out of step for this id.
                        synchronized (workTimer.lock) {
                            AppLog.get().debug(WorkTimer.TAG, "Starting timer for " + wakelockTag);
                            workTimer.stopTimer(wakelockTag); // Stop any existing timer.
                            WorkTimer.TimerRunnable workTimeTask =
                                    new WorkTimer.TimerRunnable(workTimer, wakelockTag);
                            workTimer.timerMap.put(wakelockTag, workTimeTask);
                            workTimer.listeners.put(wakelockTag, delayMetHandler);
                            // Fires after ten minutes.
                            ((Handler) workTimer.scheduler.handler).postDelayed(workTimeTask, 600000L);
                        }
                    }
                    else {
                        delayMetHandler.d();
                    }
                }
                else {
                    AppLog.get().debug(c_2.j0, "Already started work for " + delayMetHandler.Z);
                }
        }
    }
}

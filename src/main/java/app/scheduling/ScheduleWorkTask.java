/*
 * Runnable that, when run, logs the work spec id under the tracker's tag and then passes the spec
 * to the tracker's TimeOffsetStore to schedule.
 */
package app.scheduling;

import work.WorkSpec;

import app.log.AppLog;

public class ScheduleWorkTask implements Runnable {

    public ScheduleWorkTask(DelayedWorkTracker delayedWorkTracker, WorkSpec spec) {
        tracker = delayedWorkTracker;
        workSpec = spec;
    }

    @Override
    public void run() {
        AppLog.get().log(DelayedWorkTracker.TAG, "Scheduling work " + workSpec.id);
        tracker.alarmManager.schedule(workSpec);
    }

    public final DelayedWorkTracker tracker;
    public final WorkSpec workSpec;
}

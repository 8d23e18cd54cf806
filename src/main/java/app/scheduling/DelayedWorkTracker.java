/*
 * Groups what delayed-work scheduling needs: a TimeOffsetStore that ScheduleWorkTask schedules
 * specs on, a RunnableScheduler, a logging tag, and a string-keyed runnable map that starts empty.
 */
package app.scheduling;

import java.util.HashMap;
import java.util.Map;

import runner.RunnableScheduler;

import app.log.AppLog;

public class DelayedWorkTracker {
    public static final String TAG = AppLog.createTag("DelayedWorkTracker");
    public final TimeOffsetStore alarmManager;
    public final RunnableScheduler runnableScheduler;
    public final Map<String, Runnable> runnables;

    public DelayedWorkTracker(TimeOffsetStore alarmManagerAggregator, RunnableScheduler scheduler) {
        alarmManager = alarmManagerAggregator;
        runnableScheduler = scheduler;
        runnables = new HashMap<String, Runnable>();
    }
}

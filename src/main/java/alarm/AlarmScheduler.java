/*
 * Schedules and cancels exact wake-up alarms for units of work, each keyed by an integer system id
 * stored per WorkGenerationalId through SystemIdInfoDao. scheduleAlarm looks up that stored id, or
 * draws a fresh one from IdGenerator inside a database transaction and inserts it, then passes it
 * to setAlarmAt. cancelAlarm and setAlarmAt build their PendingIntent the same way, from
 * a_2.b(context, id) with the system id as request code, so a cancel targets what setAlarmAt
 * registered.
 */
package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.a_2;

import app.ids.IdGenerator;
import app.log.AppLog;
import kotlin.jvm.internal.Intrinsics;
import app.work.SystemIdInfo;
import app.work.SystemIdInfoDao;
import app.work.WorkGenerationalId;
import app.work.utils.IdGeneratorTask;

public class AlarmScheduler {

    /**
     * Static wrapper around AlarmManager.setExact; setAlarmAt schedules through this helper
     * instead of calling the manager itself.
     */
    public static class ExactAlarmSetter {
        public static void setExact(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent pendingIntent) {
            alarmManager.setExact(type, triggerAtMillis, pendingIntent);
        }
    }

    public static final String TAG = AppLog.makeTag("Alarms");

    /**
     * FLAG_NO_CREATE makes getService return null when no matching PendingIntent exists, so
     * nothing is cancelled if no alarm was ever set for this request code and intent; a null alarm
     * service is also skipped without error.
     */
    public static void cancelAlarm(Context context, WorkGenerationalId id, int alarmIdAsInt) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getService(context,
                alarmIdAsInt,
                a_2.b(context, id),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        if (pendingIntent != null && alarmManager != null) {
            String message = "Cancelling existing alarm with " +
                    "(workSpecId, systemId) " +
                    "(" + id + ", " + alarmIdAsInt + ")";
            AppLog.get().debug(TAG, message);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * With a stored id, the old alarm is cancelled first and a new one set under the same request
     * code. Without one, the SystemIdInfo row (workSpecId, generation, new id) is inserted before
     * the alarm is set, so a later call for the same id finds and reuses it.
     */
    public static void scheduleAlarm(Context context, WorkDatabase workDatabase, WorkGenerationalId id, long triggerAt) {

        SystemIdInfoDao systemIdInfoDao = workDatabase.u();

        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(id);
        if (systemIdInfo != null) {
            // Reuse the system id already stored for this work.
            cancelAlarm(context, id, systemIdInfo.systemId);
            setAlarmAt(context, id, systemIdInfo.systemId, triggerAt);
        } else {
            // Take a new id inside a transaction and store it before scheduling.
            IdGenerator idGenerator = new IdGenerator(workDatabase);
            // The generator task is run through runInTransaction and its result is cast to Number,
            // so the task must return a boxed integer; the id read and update happen in one
            // transaction.
            Object obj = ((WorkDatabase) idGenerator.database).runInTransaction(new IdGeneratorTask(idGenerator, 0));
            Intrinsics.checkNotNullExpressionValue(obj, "workDatabase.runInTransa\u2026ANAGER_ID_KEY)\n        })");
            int nextAlarmManagerId = ((Number) obj).intValue();
            systemIdInfoDao.insertSystemIdInfo(new SystemIdInfo(id.workSpecId, id.generation, nextAlarmManagerId));
            setAlarmAt(context, id, nextAlarmManagerId, triggerAt);
        }
    }

    /**
     * FLAG_UPDATE_CURRENT keeps any matching PendingIntent and replaces its extras. RTC_WAKEUP
     * treats triggerAt as wall-clock milliseconds since the epoch and wakes the device. If the
     * alarm service is unavailable nothing is scheduled and no error is raised.
     */
    public static void setAlarmAt(Context context, WorkGenerationalId id, int alarmIdAsInt, long triggerAt) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = a_2.b(context, id);
        PendingIntent pendingIntent = PendingIntent.getService(context, alarmIdAsInt, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            ExactAlarmSetter.setExact(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }
}

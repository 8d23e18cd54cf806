/*
 * Routes a completed Play Services task to one of two actions chosen by type. The callback and
 * data objects are cast differently for each type, so callers must pass the pair that matches the
 * type they give.
 */
package app.prefs;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.t_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

import handler.IntentHandler;

import kotlin.jvm.internal.Intrinsics;

import review.ReviewFlowListener;

public final class TaskCallback implements OnCompleteListener {
    public final Object callback;
    public final Object data;
    public final int type;

    public TaskCallback(Object callback, Object data, int type) {
        this.type = type;
        this.callback = callback;
        this.data = data;
    }

    // Type 0 launches the in-app review flow; any other type hands the intent to the handler.
    @Override
    public final void onComplete(Task task) {
        switch (type) {
            case 0:
                Fragment fragment = (Fragment) callback;
                com.google.android.play.core.review.c_2 manager =
                        (com.google.android.play.core.review.c_2) data;
                // The review flow starts only if the task succeeded and fragment.l0() returns
                // true; otherwise the result is dropped without notice.
                if (task.isSuccessful() && fragment.l0()) {
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                    t_2 activity = fragment.K0();
                    Intrinsics.checkNotNull(reviewInfo);
                    Task reviewFlow = manager.a(activity, reviewInfo);
                    reviewFlow.addOnCompleteListener(ReviewFlowListener.INSTANCE);
                }
                return;
            // Any type other than 0 needs an IntentHandler as callback and an Intent as data;
            // other objects throw ClassCastException here.
            default:
                ((IntentHandler) callback).handle((Intent) data);
                return;
        }
    }


}

/*
 * A task-completion listener whose mode picks the action. Mode 0 stops a DocumentDetailViewModel's
 * countdown when a Tasks API task completes, whatever its outcome. It cancels and drops the timer,
 * clears the counting flag and posts false to the cancelled value. Any other mode does nothing.
 */
package app.documentdetail.callbacks;

import android.os.CountDownTimer;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

public final class TaskCompleteListener implements OnCompleteListener {

    public final Object target;
    public final int mode;

    public TaskCompleteListener(final Object target, final int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onComplete(final Task it) {
        switch (mode) {
            case 0:
                // onComplete runs for success, failure and cancellation alike, so the countdown
                // stops in every case.
                DocumentDetailViewModel viewModel = (DocumentDetailViewModel) target;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Intrinsics.checkNotNullParameter(it, "it");
                CountDownTimer timer = viewModel.countDownTimer;
                if (timer != null) {
                    timer.cancel();
                }

                // The timer reference is dropped after cancel, so a later start has to create a
                // new one.
                viewModel.countDownTimer = null;
                viewModel.isCounting = false;
                // postValue delivers false asynchronously on the main thread, so observers see it
                // after this method returns.
                viewModel.cancelled.postValue(Boolean.FALSE);
                break;
        }
    }
}

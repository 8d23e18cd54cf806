/*
 * A 500 ms countdown ticking every 20 ms that posts DocumentDetailViewModel progress. onTick maps
 * 500 ms left to 75 and 200 ms left to 90, and onFinish posts 100.
 */
package app.documentdetail.callbacks;

import android.os.CountDownTimer;

public final class PageProgressTimer extends CountDownTimer {
    public final DocumentDetailViewModel viewModel;

    public PageProgressTimer(DocumentDetailViewModel viewModel) {
        super(500L, 20L);
        this.viewModel = viewModel;
    }

    @Override
    public void onFinish() {
        viewModel.progress.postValue(100);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        viewModel.progress.postValue(100 - (int) (millisUntilFinished * 100 / 2000));
    }
}

package app.documentdetail.callbacks;

import android.os.CountDownTimer;

public final class PageProgressTimer extends CountDownTimer {
    public final DocumentDetailViewModel viewModel;

    public PageProgressTimer(DocumentDetailViewModel viewModel) {
        super(2000L, 20L);
        this.viewModel = viewModel;
    }

    @Override
    public void onFinish() {
        viewModel.progress.postValue(100);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The timer runs 2000 ms and scales by 2000, so ticks span about 0 to 99. onFinish then
        // posts 100.
        viewModel.progress.postValue(100 - (int) (millisUntilFinished * 100 / 2000));
    }
}

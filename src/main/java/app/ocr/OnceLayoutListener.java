/*
 * Runs a one-shot job after a view's first layout pass. On the first layout change it unregisters
 * itself, then starts a new thread running SelectAreaRunnable with the fragment and 0.
 */
package app.ocr;

import android.view.View;

import com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment;

import kotlin.jvm.internal.Intrinsics;

public final class OnceLayoutListener implements View.OnLayoutChangeListener {
    public final OcrSelectAreaFragment fragment;

    public OnceLayoutListener(OcrSelectAreaFragment ocrSelectAreaFragment) {
        this.fragment = ocrSelectAreaFragment;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Removing the listener before starting the thread keeps later layout changes from
        // starting further threads.
        view.removeOnLayoutChangeListener(this);
        new Thread(new SelectAreaRunnable(this.fragment, 0)).start();
    }
}

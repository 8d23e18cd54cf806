/*
 * Touch listener with two shared instances: NO_OP ignores touches, and FOCUS asks a touched view
 * for focus. Both return false, so the touch is never consumed and the view's own handling still
 * runs.
 */
package app.camera;

import android.view.MotionEvent;
import android.view.View;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;

import input.InputScreen;

public final class FocusTouchListener implements View.OnTouchListener {

    public static final FocusTouchListener NO_OP = new FocusTouchListener(0);
    public static final FocusTouchListener FOCUS = new FocusTouchListener(1);

    public final int kind;

    public FocusTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        switch (kind) {

            case 0:
                CameraFragment.Companion companion = CameraFragment.Companion;
                return false;
            default:
                InputScreen.Companion inputCompanion = InputScreen.Companion;
                // requestFocus is skipped when the view already has focus; it only succeeds for
                // focusable views.
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                return false;
        }
    }

}

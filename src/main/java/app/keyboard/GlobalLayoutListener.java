/*
 * On each global layout pass, estimates the soft keyboard height and reports it, with the current
 * orientation, through KeyboardHelperPopup.notifyListener. The height is the display height minus
 * the bottom of the window's visible frame.
 */
package app.keyboard;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardHelperPopup activity;

    public GlobalLayoutListener(KeyboardHelperPopup activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        // Until a content view is set there is nothing to measure, so the pass is skipped.
        if (activity.contentView == null) {
            return;
        }

        Point size = new Point();
        activity.activity.getWindowManager().getDefaultDisplay().getSize(size);

        // Compute the visible area in the screen.
        Rect rect = new Rect();
        View contentView = activity.contentView;
        contentView.getWindowVisibleDisplayFrame(rect);
        int orientation = activity.activity.getResources().getConfiguration().orientation;

        // Subtract the visible area dimension from the total screen
        int keyboardHeight = size.y - rect.bottom;

        if (keyboardHeight == 0) {
            activity.notifyListener(0, orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.notifyListener(keyboardHeight, orientation);
        } else {
            activity.notifyListener(keyboardHeight, orientation);
        }
    }
}

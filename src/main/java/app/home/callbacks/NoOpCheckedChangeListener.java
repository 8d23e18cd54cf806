/*
 * Ignores every check change, giving a button a listener that does nothing.
 */
package app.home.callbacks;

import android.widget.CompoundButton;

/**
 * Check-change listener that ignores every change.
 */
public final class NoOpCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * One shared instance serves all users, since the class holds no state.
     */
    public static final NoOpCheckedChangeListener instance = new NoOpCheckedChangeListener();

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        return;
    }
}

/*
 * Handles taps on a two-row settings list. Position 0 opens CameraSettingsFragment and position 1
 * opens SignatureSettingsFragment. Each starts an analytics event on its own thread, then shows
 * the fragment from the owning SettingsFragment with the same slide animations and trailing
 * arguments. Any other position does nothing.
 */
package app.settings;

import app.analytics.AnalyticsEvent;

import camera.CameraSettingsFragment;

import com.torrator.scannerplus.R;

import java.util.ArrayList;
import java.util.Objects;

import app.pages.signature.SignatureSettingsFragment;
import app.edit.model.HostFragment;

public final class CameraChoiceListener implements ChoiceAdapter.OnChoiceSelectedListener {
    public final app.settings.SettingsFragment owner;

    public CameraChoiceListener(app.settings.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChoiceSelected(int choicePosition) {
        // Positions match the order of the rows in the list that uses this listener.
        switch (choicePosition) {
            case 0:
                {
                    app.settings.SettingsFragment parent = this.owner;
                    // Throws NullPointerException at once if the owner was null, before any event
                    // or navigation.
                    Objects.requireNonNull(parent);
                    ArrayList d = new ArrayList();
                    // The event runs on a new thread so the tap does not wait for it; an empty
                    // list is passed as its data.
                    new Thread((Runnable) new AnalyticsEvent("settings_camera_settings_click", 0, null, d, null)).start();
                    // Entry slides in from the right and the reverse pair slides from the left;
                    // false and 64 are passed through unchanged.
                    HostFragment.showFragment(parent, new CameraSettingsFragment(), "camera settings fragment", R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right, false, 64, null);
                    break;
                }
            case 1:
                {
                    app.settings.SettingsFragment parent = this.owner;
                    Objects.requireNonNull(parent);
                    ArrayList d = new ArrayList();
                    // Same sequence as position 0, with its own event name, fragment and tag.
                    new Thread((Runnable) new AnalyticsEvent("settings_signatures_click", 0, null, d, null)).start();
                    HostFragment.showFragment(parent, new SignatureSettingsFragment(), "signature fragment", R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right, false, 64, null);
                    break;
                }
            default : break;
        }
    }
}

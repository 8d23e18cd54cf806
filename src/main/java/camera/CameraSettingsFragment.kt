/*
 * Shows the camera settings panel: it inflates its layout, fills the title and the
 * automatic-capture label with remote texts, and binds one switch to the "auto_status" preference.
 * The switch starts from Prefs.isAutoStatus(), and each toggle writes the new value through
 * Prefs.setBool at once, so there is no separate save step. The back button closes the panel
 * through dismissByTag.
 */
package camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.edit.model.HostFragment
import app.link.RemoteConfig
import app.prefs.Prefs
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torrator.scannerplus.R

/**
 * Camera settings (the settings' camera row): whether the camera starts in automatic capture, the
 * "auto_status" preference that the camera screen reads and writes.
 */
class CameraSettingsFragment : HostFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_camera_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.camera_settings_title).text = RemoteConfig.getText("settings_camera_settings")
        view.findViewById<TextView>(R.id.camera_settings_auto_text).text = RemoteConfig.getText("scan_auto")
        val autoSwitch = view.findViewById<SwitchMaterial>(R.id.camera_settings_auto_switch)
        // The saved state is applied before the listener is attached, so restoring it does not
        // trigger a write of the same value.
        autoSwitch.isChecked = Prefs.isAutoStatus()
        autoSwitch.setOnCheckedChangeListener { _, checked -> Prefs.setBool("auto_status", checked) }
        view.findViewById<ImageView>(R.id.camera_settings_back_button).setOnClickListener { dismissByTag(null) }
    }
}

/*
 * Gives each settings row its label, fetched through RemoteConfig each time getLabel is called, so
 * the text follows the current remote values.
 */
package menus;

import app.link.RemoteConfig;

/*
    Settings Item Labels
 */
public enum SettingsItem {
    /**
     * Each constant overrides getLabel with its own key; FAQ reads the help text key.
     */
    GET_PREMIUM() {
        @Override
        public String getLabel() {
            return RemoteConfig.INSTANCE.getText("settings_premium");
        }
    },
    CAMERA() {
        @Override
        public String getLabel() {
            return RemoteConfig.INSTANCE.getText("settings_camera_settings");
        }
    },
    SIGNATURE() {
        @Override
        public String getLabel() {
            return RemoteConfig.INSTANCE.getText("settings_signatures");
        }
    },
    FAQ() {
        @Override
        public String getLabel() {
            return RemoteConfig.INSTANCE.getText("settings_help");
        }
    },
    SUPPORT() {
        @Override
        public String getLabel() {
            return RemoteConfig.INSTANCE.getText("settings_support");
        }
    },
    RATE() {
        @Override
        public String getLabel() {
            return RemoteConfig.INSTANCE.getText("settings_rate");
        }
    },
    SHARE() {
        @Override
        public String getLabel() {
            return RemoteConfig.INSTANCE.getText("settings_share");
        }
    },
    PRIVACY() {
        @Override
        public String getLabel() {
            return RemoteConfig.INSTANCE.getText("settings_privacy");
        }
    },
    TERMS() {
        @Override
        public String getLabel() {
            return RemoteConfig.INSTANCE.getText("settings_terms");
        }
    };

    /**
     * Abstract, so every constant must supply its own body; a new settings row will not compile
     * without one.
     */
    public abstract String getLabel();
}

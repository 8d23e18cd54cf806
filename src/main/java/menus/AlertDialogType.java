/*
 * Maps each alert dialog kind to its icon, title, message and button texts. Each getter switches
 * on the constant and fetches the text through RemoteConfig on every call, so changed remote texts
 * show on the next dialog. Icon, title and confirm lookups cover all fourteen constants, the
 * cancel text has a shared fallback, and the message returns null for the constants it leaves out.
 * The getIcon, getPrimaryButton and getSecondaryButton aliases route to the same lookups.
 */
package menus;

import com.torrator.scannerplus.R;

import app.link.RemoteConfig;

import app.prefs.Prefs;

import settings.AppSettings;

/*
Enum for the type of alert dialogs displayed.
 */
public enum AlertDialogType {
    DELETE_SELECTED(),
    DELETE_SWIPE(),
    RECOGNIZE_AGAIN(),
    GO_TO_SETTINGS_CAMERA(),
    GO_TO_SETTINGS_PHOTO(),
    DELETE_PAGE(),
    DELETE_SIGNATURE(),
    /**
     * FORCE_UPDATE and OPTIONAL_UPDATE share the update icon but have separate title, message and
     * button keys.
     */
    FORCE_UPDATE(),
    OPTIONAL_UPDATE(),
    EDIT_SAVE_CHANGES(),
    SHARE_LIMIT(),
    REVERT(),
    CROP(),
    REFERRAL_REWARD;

    /* 
    Alert Icon id 
    */
   public Integer getIconId() {

       // All four delete kinds share the remove icon, the warning icon is reused by
       // EDIT_SAVE_CHANGES, REVERT and CROP, and both settings prompts use the camera permission
       // icon.
       switch (this) {
           case DELETE_SWIPE:
               return R.drawable.ic_remove_blue;

           case DELETE_SELECTED:
               return R.drawable.ic_remove_blue;

           case DELETE_PAGE:
               return R.drawable.ic_remove_blue;

           case DELETE_SIGNATURE:
               return R.drawable.ic_remove_blue;

           case RECOGNIZE_AGAIN:
               return R.drawable.ic_ocr_recognize_blue;

           case EDIT_SAVE_CHANGES:
               return R.drawable.ic_alert_warning;

           case FORCE_UPDATE:
               return R.drawable.ic_update_dialog;

           case OPTIONAL_UPDATE:
              return R.drawable.ic_update_dialog;

           case SHARE_LIMIT:
               return R.drawable.ic_share_limit;

           case REVERT:
               return R.drawable.ic_alert_warning;

            case CROP:
                return R.drawable.ic_alert_warning;

           case GO_TO_SETTINGS_CAMERA:
               return R.drawable.ic_camera_permission;

           case GO_TO_SETTINGS_PHOTO:
               return R.drawable.ic_camera_permission;

            case REFERRAL_REWARD:
                return R.drawable.ic_referral_reward_gift;
       }

       // Every constant is handled above, so this null is reached only if a constant is added
       // without a case; the same holds for the null returns in getTitle and getConfirmTitle.
       return null;
   }

    /* 
    Alert title
    */
    public String getTitle() {
        switch (this) {
            // DELETE_SWIPE and DELETE_SELECTED share one title key, while page and signature
            // deletes have their own.
            case DELETE_SWIPE:
                return RemoteConfig.INSTANCE.getText("scan_documents_alert_delete_title");

            case DELETE_SELECTED:
                return RemoteConfig.INSTANCE.getText("scan_documents_alert_delete_title");

            case DELETE_PAGE:
                return RemoteConfig.INSTANCE.getText("edit_scan_alert_delete_title");

            case DELETE_SIGNATURE:
                return RemoteConfig.INSTANCE.getText("signatures_alert_delete_title");

            case RECOGNIZE_AGAIN:
                return RemoteConfig.INSTANCE.getText("edit_recognized_text_alert_delete_title");

            case EDIT_SAVE_CHANGES:
                return RemoteConfig.INSTANCE.getText("edit_scan_alert_discard_title");

            case FORCE_UPDATE:
                return RemoteConfig.INSTANCE.getText("launch_alert_force_update_title");

            case OPTIONAL_UPDATE:
                return RemoteConfig.INSTANCE.getText("launch_alert_optional_update_title");

            case SHARE_LIMIT:
                return RemoteConfig.INSTANCE.getText("paywall_manager_alert_share_title");

            case REVERT:
                return RemoteConfig.INSTANCE.getText("edit_scan_alert_reset_title");

            case CROP:
              return RemoteConfig.INSTANCE.getText("edit_scan_alert_crop_title");

            case GO_TO_SETTINGS_CAMERA:
              return RemoteConfig.INSTANCE.getText("scan_manager_alert_camera_title");

            case GO_TO_SETTINGS_PHOTO:
              return RemoteConfig.INSTANCE.getText("scan_manager_alert_photo_library_title");

            // REFERRAL_REWARD reads its header and button texts from the bonus popup keys rather
            // than the alert key family.
            case REFERRAL_REWARD:
                return RemoteConfig.INSTANCE.getText("get_bonus_popup_header");
        }

        return null;
    }

    /* 
    Confirm button title
    */
    public String getConfirmTitle() {
        switch (this) {
            // The four delete kinds all use the same confirm text.
            case DELETE_SWIPE:
               return RemoteConfig.INSTANCE.getText("edit_scan_alert_delete_confirm_title");

            case DELETE_SELECTED:
                return RemoteConfig.INSTANCE.getText("edit_scan_alert_delete_confirm_title");

            case DELETE_PAGE:
                return RemoteConfig.INSTANCE.getText("edit_scan_alert_delete_confirm_title");

            case DELETE_SIGNATURE:
                return RemoteConfig.INSTANCE.getText("edit_scan_alert_delete_confirm_title");

            case RECOGNIZE_AGAIN:
                return RemoteConfig.INSTANCE.getText("edit_recognized_text_alert_delete_confirm_title");

            case EDIT_SAVE_CHANGES:
                return RemoteConfig.INSTANCE.getText("edit_scan_alert_discard_confirm_title");

            case FORCE_UPDATE:
                return RemoteConfig.INSTANCE.getText("launch_alert_force_update_confirm_title");

            case OPTIONAL_UPDATE:
                return RemoteConfig.INSTANCE.getText("launch_alert_optional_update_confirm_title");

            case SHARE_LIMIT:
               return RemoteConfig.INSTANCE.getText("paywall_manager_alert_share_confirm_title");

            case REVERT:
               return RemoteConfig.INSTANCE.getText("edit_scan_alert_reset_confirm_title");

            case CROP:
              return RemoteConfig.INSTANCE.getText("edit_scan_alert_crop_confirm_title");

            case GO_TO_SETTINGS_CAMERA:
              return RemoteConfig.INSTANCE.getText("scan_manager_alert_camera_confirm_title");

            // GO_TO_SETTINGS_PHOTO reads the camera prompt's confirm key, so both settings prompts
            // show the same button text.
            case GO_TO_SETTINGS_PHOTO:
             return RemoteConfig.INSTANCE.getText("scan_manager_alert_camera_confirm_title");

            case REFERRAL_REWARD:
                return RemoteConfig.INSTANCE.getText("get_bonus_popup_button");

        }

        return null;
    }

    public String getCancelTitle() {
        // Only these six kinds have their own cancel text; the rest, such as the delete and
        // permission dialogs, get the discard cancel text below, so this method never returns
        // null.
        switch (this) {
            case FORCE_UPDATE:
                return  RemoteConfig.INSTANCE.getText("launch_alert_force_update_cancel_title");

            case OPTIONAL_UPDATE:
                return  RemoteConfig.INSTANCE.getText("launch_alert_optional_update_cancel_title");

            case EDIT_SAVE_CHANGES:
                return  RemoteConfig.INSTANCE.getText("edit_scan_alert_discard_cancel_title");

            case SHARE_LIMIT:
                return  RemoteConfig.INSTANCE.getText("paywall_manager_alert_share_cancel_title");

            case REVERT:
                return  RemoteConfig.INSTANCE.getText("edit_scan_alert_reset_cancel_title");

            case CROP:
                return  RemoteConfig.INSTANCE.getText("edit_scan_alert_crop_cancel_title");
        }
        return RemoteConfig.INSTANCE.getText("edit_scan_alert_discard_cancel_title");
    }

    public String getMessage() {
        // DELETE_SELECTED and REFERRAL_REWARD have no case and get null, so the dialog code must
        // handle a missing message for them.
        switch (this) {
            case DELETE_PAGE:
                return RemoteConfig.INSTANCE.getText("edit_scan_alert_delete_message");

            case DELETE_SIGNATURE:
                return RemoteConfig.INSTANCE.getText("signatures_alert_delete_message");

            case RECOGNIZE_AGAIN:
                return RemoteConfig.INSTANCE.getText("edit_recognized_text_alert_delete_message");

            case EDIT_SAVE_CHANGES:
                return RemoteConfig.INSTANCE.getText("edit_scan_alert_discard_message");

            case CROP:
                return RemoteConfig.INSTANCE.getText("edit_scan_alert_crop_message");

            case DELETE_SWIPE:
                return RemoteConfig.INSTANCE.getText("scan_documents_alert_delete_message");

            case FORCE_UPDATE:
                return RemoteConfig.INSTANCE.getText("launch_alert_force_update_message");

            case OPTIONAL_UPDATE:
                return RemoteConfig.INSTANCE.getText("launch_alert_optional_update_message");

            // The message template takes two values: the daily share limit and what is left of it
            // after the pages already shared. For example, a limit of 5 with 3 pages shared passes
            // "5" and "2". The difference is not clamped, so more shared pages than the limit
            // passes a negative count.
            case SHARE_LIMIT: {
                String[] sArray = new String[2];
                sArray[0] = String.valueOf(AppSettings.INSTANCE.getConfig().getDailyShareLimit());
                sArray[1] = String.valueOf(AppSettings.INSTANCE.getConfig().getDailyShareLimit() - Prefs.INSTANCE.getSharedPageNumber());
                return RemoteConfig.INSTANCE.getText("paywall_manager_alert_share_message", sArray);
            }

            case REVERT:
              return RemoteConfig.INSTANCE.getText("edit_scan_alert_reset_message");

            case GO_TO_SETTINGS_PHOTO:
              return RemoteConfig.INSTANCE.getText("scan_manager_alert_photo_library_message");

            case GO_TO_SETTINGS_CAMERA:
              return RemoteConfig.INSTANCE.getText("scan_manager_alert_camera_message");
        }

        return null;
    }

    // The same values under the names some screens call.

    public Integer getIcon() {
        // Same as getIconId; the three aliases below add no logic, so a change to a lookup shows
        // under both names.
        return getIconId();
    }

    public String getPrimaryButton() {
        return getConfirmTitle();
    }

    /**
     * Never null, since getCancelTitle always falls back to a default text.
     */
    public String getSecondaryButton() {
        return getCancelTitle();
    }
}

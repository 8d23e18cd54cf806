package util;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's own build, as the localization compares it between starts. */
public final class AppInfo {

    private AppInfo() {
    }

    /** The version code as text, "0" when the package can't be read. */
    public static String getAppBuild(Context context) {
        try {
            // getLongVersionCode exists from API 28 on and carries versionCodeMajor in its upper
            // 32 bits.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}

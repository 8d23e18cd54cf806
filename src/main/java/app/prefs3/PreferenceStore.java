/*
 * Opens a named SharedPreferences file in multi-process mode, fetching it anew on every
 * getPreferences call.
 */
package app.prefs3;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public Context appContext;
    public String prefsName;

    public PreferenceStore(Context context, String prefsName) {
        // Falls back to the given context when getApplicationContext returns null.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() :
                context;
        this.prefsName = prefsName;
    }

    public final SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
    }

}

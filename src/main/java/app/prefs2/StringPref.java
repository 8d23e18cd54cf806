/*
 * Nullable String preference in a PreferenceStore. Reads fall back to the default, and get and set
 * are plain aliases for getValue and setValue.
 */
package app.prefs2;

import android.content.SharedPreferences;

import java.util.Objects;

import app.prefs3.PreferenceStore;

public class StringPref {

    public String key;
    public String defaultValue=null;
    public PreferenceStore prefs;

    public StringPref(PreferenceStore provider, String key, String defaultValue){
        this.key=key;
        this.prefs=provider;
        this.defaultValue=defaultValue;
    }

    public String getValue() {
        String val=this.defaultValue;

        // A null store throws here, outside the try. Only failures of the read itself are
        // swallowed.
        Objects.requireNonNull(prefs);

        try {
            // Any exception, such as ClassCastException when the key holds a non-string, leaves
            // val at the default.
            val = prefs.getPreferences().getString(key, val);
        }
        catch (Exception ignored){
        }

        return val;
    }

    public void setValue(String val) {
        SharedPreferences.Editor editor = prefs.getPreferences().edit();
        // Null removes the key, so later reads return the default again.
        if (val == null) {
            editor.remove(key).commit();
        } else {
            editor.putString(key, val).commit();
        }
    }

    public String get() {
        return getValue();
    }

    public void set(String val) {
        setValue(val);
    }
}

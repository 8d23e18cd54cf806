package app.prefs2;


import java.util.Objects;

import app.prefs3.PreferenceStore;

public class LongPref {

    public long value=-1;
    public Object key;
    public Object source;


    /**
     * Preference form: source holds the PreferenceStore, key a String, and value is the fallback
     * returned when nothing is stored.
     */
    public LongPref(PreferenceStore provider, String key, long defaultValue){
        this.key=key;
        this.source=provider;
        this.value=defaultValue;
    }

    public long getValue() {
        // The stored long wins; this.value is used only when the key is absent.
        return ((PreferenceStore)source).getPreferences().getLong((String) key, this.value);
    }

    /**
     * commit() writes synchronously, so the new value is on disk before this returns.
     */
    public void setValue(long value) {
        ((PreferenceStore)source).getPreferences().edit().putLong((String) key, value).commit();
    }

    public long get() {
        return getValue();
    }

    public void set(long value) {
        setValue(value);
    }
}

package app.prefs2;

import app.prefs3.PreferenceStore;

/**
 * A long kept under a key of a preference store (the preference form of LongPref, whose class
 * also holds ML Kit's logging event and stays out of the build).
 */
public class LongPreference {

    public final PreferenceStore store;
    public final String key;
    public final long defaultValue;

    public LongPreference(PreferenceStore store, String key, long defaultValue) {
        this.store = store;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /** The stored long, or the default when the key is absent. */
    public long get() {
        // getLong throws ClassCastException if the key holds another type, an int for example.
        return store.getPreferences().getLong(key, defaultValue);
    }

    /** commit() writes synchronously, so the value is on disk before this returns. */
    public void set(long value) {
        // Because the write is synchronous, a call on the main thread waits for the disk.
        store.getPreferences().edit().putLong(key, value).commit();
    }
}

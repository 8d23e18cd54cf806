/*
 * Pairs a preference key with the store it belongs to. It holds no logic and reads or writes
 * nothing.
 */
package app.prefs2;

import storage.PreferenceStore;

public class PrefKey {
    public String key;
    public PreferenceStore provider;

    public PrefKey(PreferenceStore provider,String key){
        this.key=key;
        this.provider=provider;
    }

}

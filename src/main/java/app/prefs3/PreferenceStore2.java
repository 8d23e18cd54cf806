/*
 * Holds a PreferenceStore and does nothing else.
 */
package app.prefs3;

public class PreferenceStore2 {
    public PreferenceStore prefs;

    public PreferenceStore2(PreferenceStore prefs) {
        this.prefs = prefs;
    }
}

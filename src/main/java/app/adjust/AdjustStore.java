package app.adjust;

/**
 * The app's one preference store (app.prefs.Prefs) under the name some callers use: the statics
 * (preferences, the pro flag, the getters and setters) are Prefs' own, so every key written
 * through one name is read through the other.
 */
public class AdjustStore extends app.prefs.Prefs {
}

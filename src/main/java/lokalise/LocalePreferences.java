/*
 * Groups the locale settings as typed preferences over one store named "topup": current app build,
 * bundle id, default language and a language/country override. Each has a default value: "0" for
 * the build, 0 for the bundle id and empty strings for the three language fields.
 */
package lokalise;

import android.content.Context;

import app.prefs2.LongPreference;
import app.prefs2.StringPref;
import app.prefs3.PreferenceStore;
import app.prefs3.PreferenceStore2;

public class LocalePreferences extends PreferenceStore2 {
    public StringPref appBuild;
    public LongPreference bundleId;
    public StringPref defaultLang;
    public StringPref langOverride;
    public StringPref langOverrideCountry;

    public LocalePreferences(Context context) {
        // The store is created here and handed on because a constructor cannot declare a local
        // before its this(...) or super(...) call.
        this(new PreferenceStore(context, "topup"));
    }

    // Shares one store between the base class and all preference fields
    private LocalePreferences(PreferenceStore preferenceStore) {
        super(preferenceStore);
        this.appBuild = new StringPref(preferenceStore, "current_app_build", "0");
        this.bundleId = new LongPreference(preferenceStore, "bundle_id", 0L);
        this.defaultLang = new StringPref(preferenceStore, "default_lang", "");
        this.langOverride = new StringPref(preferenceStore, "lang_override", "");
        this.langOverrideCountry = new StringPref(preferenceStore, "lang_override_country", "");
    }
}

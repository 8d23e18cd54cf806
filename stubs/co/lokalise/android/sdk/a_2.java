// Stand-in for the Lokalise SDK's translator (the SDK is not served; the app's resources call it under
// this name): a string comes from the SDK's translation table (TranslationDbHelper) when the SDK holds
// one for the string's key and the current locale, else from the app's own bundled resources.
// Plurals and arrays are the bundled ones.
package co.lokalise.android.sdk;

import android.content.Context;
import android.content.res.Resources;

import lokalise.Translation;
import lokalise.sdk.LokaliseResourceProvider;
import lokalise.sdk.SdkManager;

public class a_2 {
    private static final int TYPE_STRING = 0;

    private final Context context;
    private final LokaliseResourceProvider provider;

    public a_2(Context context, LokaliseResourceProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    /** The text of a string resource. */
    public CharSequence d(int id) {
        Translation translation = translation(id);
        return translation != null ? translation.value : provider.loadText(id);
    }

    /** A string array. */
    public String[] c(int id) {
        return provider.loadStringArray(id);
    }

    /** A plural for the quantity. */
    public CharSequence a(int id, int quantity) {
        return provider.loadQuantityText(id, quantity);
    }

    /** A string with its format arguments filled in. */
    public String b(int id, Object... args) {
        return String.format(d(id).toString(), args);
    }

    private Translation translation(int id) {
        if (SdkManager.instance == null || !(provider instanceof Resources)) {
            return null;
        }
        String key;
        try {
            key = ((Resources) provider).getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        return SdkManager.instance.getDatabase().getTranslation(key, TYPE_STRING);
    }
}

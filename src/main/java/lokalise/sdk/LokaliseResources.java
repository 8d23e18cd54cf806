/*
 * Plain platform Resources that route string, text, array and plural lookups through an a_2
 * translator. The object is built from the context's assets and the given resources' display
 * metrics and configuration. Name and type queries and the configuration come from the superclass
 * unchanged. The translator receives this object as a LokaliseResourceProvider, and the load
 * methods let it read the underlying values without going back through the overrides.
 */
package lokalise.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import co.lokalise.android.sdk.a_2;

/**
 * Resources whose strings, texts and plurals are served by the Lokalise translator.
 */
public class LokaliseResources extends Resources implements LokaliseResourceProvider {

    public a_2 translator;

    public LokaliseResources(Context context, Resources resources) {
        // Only the assets come from the context; the metrics and configuration are taken from the
        // wrapped resources as they are when this object is built.
        super(context.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        this.translator = new a_2(context, this);
    }

    @Override
    public String[] loadStringArray(int id) {
        // Going to super avoids the getStringArray override, which would hand the call back to the
        // translator.
        return super.getStringArray(id);
    }

    @Override
    public CharSequence loadQuantityText(int id, int quantity) {
        return super.getQuantityText(id, quantity);
    }

    @Override
    public CharSequence loadText(int id) {
        return super.getText(id);
    }

    @Override
    public Configuration getConfiguration() {
        return super.getConfiguration();
    }

    @Override
    public String getQuantityString(int id, int quantity) {
        return translator.a(id, quantity).toString();
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) {
        return translator.a(id, quantity);
    }

    @Override
    public String getResourceEntryName(int id) {
        return super.getResourceEntryName(id);
    }

    @Override
    public String getResourceName(int id) {
        return super.getResourceName(id);
    }

    @Override
    public String getResourcePackageName(int id) {
        return super.getResourcePackageName(id);
    }

    @Override
    public String getResourceTypeName(int id) {
        return super.getResourceTypeName(id);
    }

    @Override
    public String getString(int id) {
        return translator.d(id).toString();
    }

    @Override
    public String[] getStringArray(int id) {
        return translator.c(id);
    }

    @Override
    public CharSequence getText(int id) {
        return translator.d(id);
    }

    @Override
    public CharSequence[] getTextArray(int id) {
        return translator.c(id);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        CharSequence text = translator.d(id);
        // def is used only when the translator gives null.
        return text != null ? text : def;
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        // Formatting happens after the plural form has been chosen for quantity.
        return String.format(translator.a(id, quantity).toString(), formatArgs);
    }

    @Override
    public String getString(int id, Object... formatArgs) {
        return translator.b(id, formatArgs);
    }
}

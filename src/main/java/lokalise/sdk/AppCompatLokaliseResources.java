/*
 * Android resources built on the AppCompat vector-tint wrapper that send string, text, array and
 * plural lookups to an a_2 translator, while resource-name queries and the configuration come
 * straight from the superclass. The translator receives this object as a LokaliseResourceProvider,
 * so it can call the load methods to reach the platform's own values. The formatting variants
 * either format the plural result with String.format or hand the whole job to the translator.
 */
package lokalise.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.widget.VectorEnabledTintResources;

import co.lokalise.android.sdk.a_2;

/**
 * AppCompat resources whose strings, texts and plurals are served by the Lokalise translator.
 */
public class AppCompatLokaliseResources extends VectorEnabledTintResources implements LokaliseResourceProvider {

    public a_2 translator;

    public AppCompatLokaliseResources(Context context, Resources resources) {
        super(context, resources);
        // Passing this gives the translator the LokaliseResourceProvider view of these resources,
        // which is how it reaches the load methods below.
        this.translator = new a_2(context, this);
    }

    @Override
    public String[] loadStringArray(int id) {
        // Calls the superclass directly and skips the getStringArray override below, which would
        // send the lookup back into the translator.
        return super.getStringArray(id);
    }

    @Override
    public CharSequence loadQuantityText(int id, int quantity) {
        return super.getQuantityText(id, quantity);
    }

    @Override
    public CharSequence loadText(int id) {
        // super.getText reads the stock text without going through the getText override, so the
        // translator can use it without recursing into itself.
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
        // Falls back to def only when the translator returns null; any non-null result is returned
        // as is.
        return text != null ? text : def;
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        // The plural form is picked by quantity first and then filled with formatArgs, so the
        // arguments play no part in choosing the form.
        return String.format(translator.a(id, quantity).toString(), formatArgs);
    }

    @Override
    public String getString(int id, Object... formatArgs) {
        return translator.b(id, formatArgs);
    }
}

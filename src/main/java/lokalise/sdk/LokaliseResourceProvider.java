/*
 * Callbacks a translator uses to read platform resources unchanged and the current configuration.
 */
package lokalise.sdk;

import android.content.res.Configuration;

public interface LokaliseResourceProvider {

    String [] loadStringArray(int id);

    CharSequence loadQuantityText(int id, int quantity);

    CharSequence loadText(int id);

    Configuration getConfiguration();
}

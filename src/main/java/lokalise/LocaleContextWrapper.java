/*
 * Wraps a base context so that resource lookups and layout inflater requests go through
 * replacement objects that are created lazily, built once and then reused for the life of the
 * wrapper. Which resources class is built depends on LokaliseSDK.initialized at the first
 * getResources call.
 */
package lokalise;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.LayoutInflater;

import lokalise.sdk.AppCompatLokaliseResources;
import lokalise.sdk.LokaliseResources;
import lokalise.sdk.LokaliseSDK;

/**
 * Context wrapper that supplies localized resources and a wrapping layout inflater.
 */
public class LocaleContextWrapper extends ContextWrapper {

    public Resources wrappedResources;
    public LayoutInflaterWrapper layoutInflater;

    public LocaleContextWrapper(Context context) {
        super(context);
    }

    @Override
    public Resources getResources() {
        if (wrappedResources == null) {
            Resources superRes = super.getResources();
            // The flag is read only on the first call. The chosen instance is kept even if the
            // flag changes later.
            if (LokaliseSDK.initialized) {
                wrappedResources = new AppCompatLokaliseResources(getBaseContext().getApplicationContext(), superRes);
            } else {
                wrappedResources = new LokaliseResources(getBaseContext().getApplicationContext(), superRes);
            }
        }
        return wrappedResources;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (layoutInflater == null) {
                // This uses the base context's inflater rather than LayoutInflater.from(this). The
                // latter would call back into this method while layoutInflater is still null and
                // recurse without end.
                layoutInflater = new LayoutInflaterWrapper(LayoutInflater.from(getBaseContext()), this, false);
            }
            return layoutInflater;
        }
        // Only the inflater service is replaced. Every other service name goes to the base
        // context.
        return super.getSystemService(name);
    }
}

// Stand-in for the Lokalise SDK's layout inflater (the SDK is not served): inflates in the wrapping
// context, so that views reach its localized resources. Like the platform's own inflater it finds
// the framework's views by their short names, and it keeps that behaviour in every clone.
package lokalise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class LayoutInflaterWrapper extends LayoutInflater {
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    public LayoutInflaterWrapper(LayoutInflater original, Context newContext, boolean cloned) {
        super(original, newContext);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new LayoutInflaterWrapper(this, newContext, true);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return super.onCreateView(name, attrs);
    }
}

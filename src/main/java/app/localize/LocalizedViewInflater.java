/*
 * Localizes views as they are created from layout XML. For a TextView, localize sets the text and
 * hint from their string resource ids; failing that, it replaces any text or hint holding the
 * "[%_lokalise_%]" marker with the named string resource. A TextInputLayout gets its hint set by
 * reflection through localizeTextInputHint. An AppCompat ListMenuItemView gets a
 * LocalizedMenuItemTitle posted to its queue to fix its title later. The constructor checks once
 * whether AppCompat's menu class can be loaded, and localize reads that flag.
 */
package app.localize;

import app.io.ConfigFetcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ListMenuItemView;

import co.lokalise.android.sdk.R;

import java.lang.reflect.Method;

public class LocalizedViewInflater {

    /**
     * Only the constructor sets this flag. When false, ListMenuItemView is never referenced in
     * localize, so no class without AppCompat gets touched.
     */
    public boolean appCompatMenuAvailable = false;

    public LocalizedViewInflater(Context context) {
        // Reading the field makes sure ConfigFetcher is initialized
        int state = ConfigFetcher.state;
        try {
            // Loading succeeds only when AppCompat is on the classpath, and only then is the flag
            // set.
            Class.forName("androidx.appcompat.view.menu.ListMenuItemView");
            appCompatMenuAvailable = true;
        } catch (ClassNotFoundException e) {
            // The AppCompat menu is not available.
        }
    }

    /**
     * Always returns the view it was given, null included. A view already tagged Boolean.TRUE
     * under key 666 is returned untouched.
     */
    public View localize(View view, Context context, AttributeSet attrs) {
        if (view != null && view.getTag(666) != Boolean.TRUE) {
            TypedArray typedArray;
            final int[] attributes = new int[]{
                    android.R.attr.id,
                    android.R.attr.text,
                    android.R.attr.title
            };
            if (attrs != null) {
                typedArray = context.obtainStyledAttributes(attrs, attributes);
            } else {
                typedArray = null;
            }
            if (view instanceof TextView) {
                final TextView textView = (TextView) view;
                TypedArray typedArray2;
                final int[] attributes2 = new int[]{
                        android.R.attr.id,
                        android.R.attr.text,
                        android.R.attr.hint
                };
                if (attrs != null) {
                    typedArray2 = context.obtainStyledAttributes(attrs,
                            attributes2);
                } else {
                    typedArray2 = null;
                }
                boolean setTextLocalized = false;
                boolean setHintLocalized = false;
                if (typedArray2 != null) {
                    // Index 1 is android.R.attr.text's position in attributes2, and -1 means the
                    // attribute held no resource reference, as with a literal text="Hi".
                    final int textResourceId = typedArray2.getResourceId(1, -1);
                    // Only references whose resource type is "string" count; a reference of any
                    // other type leaves setTextLocalized false.
                    if (textResourceId != -1 && "string".equals(context.getResources().getResourceTypeName(textResourceId))) {
                        final CharSequence textResource = context.getText(textResourceId);
                        if (!textResource.equals(textView.getText())) {
                            textView.setText(textResource);
                        }
                        // The flag is set even when the text already matched, so the marker
                        // fallback below is skipped for this view.
                        setTextLocalized = true;
                    }
                    final int hintResourceId = typedArray2.getResourceId(2, -1);
                    if (hintResourceId != -1 && "string".equals(context.getResources().getResourceTypeName(hintResourceId))) {
                        final CharSequence textResource2 = context.getText(hintResourceId);
                        if (!textResource2.equals(textView.getHint())) {
                            textView.setHint(textResource2);
                        }
                        setHintLocalized = true;
                    }
                }
                // localize the text if attribute takes no effect
                if (!setTextLocalized) {
                    CharSequence text = textView.getText();
                    if (text != null) {
                        String textString = text.toString();
                        // For example, "[%_lokalise_%]title_home" looks up the string resource
                        // "title_home". An unknown name gives id 0, and getText then throws.
                        if (textString.contains("[%_lokalise_%]")) {
                            String id = textString.replace("[%_lokalise_%]", "");
                            CharSequence textResource3 = context.getText(context.getResources().getIdentifier(id, "string",
                                    context.getPackageName()));
                            textView.setText(textResource3);
                        }
                    }
                }
                // localize the hint if attribute takes no effect
                if (!setHintLocalized) {
                    CharSequence hint = textView.getHint();
                    if (hint != null) {
                        String hintString = hint.toString();
                        if (hintString.contains("[%_lokalise_%]")) {
                            String id = hintString.replace("[%_lokalise_%]", "");
                            CharSequence hintResource = context.getText(context.getResources().getIdentifier(id, "string",
                                    context.getPackageName()));
                            textView.setHint(hintResource);
                        }
                    }
                }
                if (typedArray2 != null) {
                    typedArray2.recycle();
                }
            } else {
                // TextInputLayout is a LinearLayout subclass. The exact class name is compared
                // below, so subclasses of TextInputLayout are not handled.
                if (view instanceof LinearLayout) {
                    try {
                        // getClass gives the runtime class of the view
                        final Class<?> cls = view.getClass();
                        if (cls.getName().equals("com.google.android.material.textfield.TextInputLayout")) {
                            localizeTextInputHint(view, context, attrs);
                        }
                    } catch (Exception e) {
                        // Ignored: the hint is left as it is
                    }
                }
            }
            // check if any menu item title has been used and, if the expected appcompat view is available, update it.
            if (appCompatMenuAvailable && view instanceof ListMenuItemView) {
                // A view tagged as a preference is skipped; otherwise it is tagged as a menu item
                // and its title is localized once the post runs.
                if (view.getTag(R.id.lokalise_type_preference_id) != Boolean.TRUE) {
                    view.setTag(R.id.lokalise_type_menu_id, Boolean.TRUE);
                    final ListMenuItemView menuItem = (ListMenuItemView) view;
                    // posting the localization to the view's message queue
                    menuItem.post(new LocalizedMenuItemTitle(this, menuItem, context));
                }
            }
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return view;
    }

    /**
     * Calls setHint(CharSequence) by reflection, so this code needs no compile-time dependency on
     * the Material library. Only a string resource reference in the hint attribute is applied;
     * unlike the TextView path, a marker in the current hint is not looked at.
     */
    public void localizeTextInputHint(View view, Context context, AttributeSet attrs)
            throws NoSuchMethodException {
        TypedArray typedArray;
        final int[] attributes = new int[]{
                android.R.attr.id,
                android.R.attr.text,
                android.R.attr.hint
        };
        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs,
                    attributes);
        } else {
            typedArray = null;
        }
        if (typedArray != null) {
            // Index 2 is android.R.attr.hint's position in attributes.
            final int hintResourceId = typedArray.getResourceId(2, -1);
            if (hintResourceId != -1 && "string".equals(context.getResources().getResourceTypeName(hintResourceId))) {
                final CharSequence textResource = context.getText(hintResourceId);
                // the hint is set by reflection
                final Class<?> cls = view.getClass();
                // getMethod finds only the public setHint(CharSequence); the invocation itself is
                // handed to ConfigFetcher.invokeMethod.
                final Method setHint = cls.getMethod("setHint", CharSequence.class);
                ConfigFetcher.invokeMethod(view, setHint, textResource);
            }
        }
        if (typedArray != null) {
            typedArray.recycle();
        }
    }
}

/*
 * Runnable posted to a ListMenuItemView to localize its title. If the item's title, read from
 * getItemData().e, contains "[%_lokalise_%]", the marker is removed and the rest is looked up as a
 * string resource name in the app package. Otherwise the title is set back unchanged, and a null
 * title stays null.
 */
package app.localize;

import android.content.Context;

import androidx.appcompat.view.menu.ListMenuItemView;

public class LocalizedMenuItemTitle implements Runnable {

    public final ListMenuItemView menuItem;

    public final Context context;

    public LocalizedMenuItemTitle(
            LocalizedViewInflater localizedViewInflater,
            final ListMenuItemView menuItem,
            final Context context
    ) {
        this.menuItem = menuItem;
        this.context = context;
    }

    @Override
    public void run() {
        String id = menuItem.getItemData().e != null ? menuItem.getItemData().e.toString() : null;
        // A title with the Lokalise marker names a string resource
        if (id != null && id.contains("[%_lokalise_%]")) {
            final String localizeKey = id.replace(
                    "[%_lokalise_%]",
                    ""
            );
            // For example, "[%_lokalise_%]menu_save" looks up the string resource "menu_save". A
            // name with no match gives 0 here, and getString(0) then throws
            // Resources.NotFoundException.
            int resId = context.getResources().getIdentifier(
                    localizeKey,
                    "string",
                    context.getPackageName()
            );
            final String localizedResult = context.getString(resId);
            id = localizedResult;
        }
        menuItem.setTitle(id);
    }

}

/*
 * Sets grid span sizes from the backing item list: a String entry takes 3 spans and any other item
 * takes 1.
 */
package app.export;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final ArrayList<Object> items;

    public HeaderSpanSizeLookup(ArrayList<Object> arrayList) {
        this.items = arrayList;
    }

    @Override
    public int getSpanSize(int position) {
        // position must be a valid index into items.
        if (this.items.get(position) instanceof String) {
            return 3;
        }
        return 1;
    }
}

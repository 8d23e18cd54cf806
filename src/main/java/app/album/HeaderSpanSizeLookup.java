package app.album;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

/**
 * Makes String items span three columns and every other item one column.
 */
public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
   public final ArrayList<Object> items;

   public HeaderSpanSizeLookup(ArrayList<Object> items) {
      this.items = items;
   }

   // Section headers (strings) fill the whole row of three columns.
   @Override
   public int getSpanSize(int position) {
      // The 3 must match the grid's column count, or headers stop filling a full row.
      return this.items.get(position) instanceof String ? 3 : 1;
   }
}

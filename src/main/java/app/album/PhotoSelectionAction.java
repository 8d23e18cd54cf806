/*
 * Restores a photo holder's selection display from the adapter's state: a selected position shows
 * its one-based pick number over a visible overlay, and any other position hides the overlay.
 */
package app.album;

import com.torrator.scannerplus.pages.fragment.gallery.SectionedAlbumAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PhotoSelectionAction implements Function0 {
   public final SectionedAlbumAdapter adapter;
   public final SectionedAlbumAdapter.PhotoViewHolder holder;
   public final int position;

   public PhotoSelectionAction(SectionedAlbumAdapter adapter, int position, SectionedAlbumAdapter.PhotoViewHolder holder) {
      this.adapter = adapter;
      this.position = position;
      this.holder = holder;
   }

   @Override
   public Object invoke() {
      SectionedAlbumAdapter photoAdapter = this.adapter;
      int itemPosition = this.position;
      SectionedAlbumAdapter.PhotoViewHolder viewHolder = this.holder;
      if (photoAdapter.selectedPositions.contains(itemPosition)) {
         // For example, with selectedPositions [5, 9, 3], position 3 is at index 2 and shows 3.
         int selectionNumber = photoAdapter.selectedPositions.indexOf(Integer.valueOf(itemPosition)) + 1;
         viewHolder.selectionIndexText.setText((CharSequence)String.valueOf(selectionNumber));
         viewHolder.selectedOverlay.setVisibility(0);
      } else {
         // The overlay becomes View.INVISIBLE and keeps its layout space; the number text is not
         // changed here.
         viewHolder.selectedOverlay.setVisibility(4);
      }

      return Unit.INSTANCE;
   }
}

/*
 * Toggles one photo's selection in the sectioned album adapter when it is clicked. It keeps the
 * adapter's position and URI lists aligned, logs an analytics event on a new background thread,
 * updates the holder's overlay and number, and passes the resulting URI list to the selection
 * listener.
 */
package app.album;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import app.analytics.AnalyticsEvent;
import com.torrator.scannerplus.pages.fragment.gallery.SectionedAlbumAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoClickListener implements View.OnClickListener {
   public final SectionedAlbumAdapter adapter;
   public final SectionedAlbumAdapter.PhotoViewHolder holder;
   public final int position;
   public final Uri uri;

   public PhotoClickListener(SectionedAlbumAdapter adapter, int position, SectionedAlbumAdapter.PhotoViewHolder holder, Uri uri) {
      this.adapter = adapter;
      this.position = position;
      this.holder = holder;
      this.uri = uri;
   }

   @Override
   public final void onClick(View view) {
      SectionedAlbumAdapter photoAdapter = this.adapter;
      int itemPosition = this.position;
      SectionedAlbumAdapter.PhotoViewHolder viewHolder = this.holder;
      Uri itemUri = this.uri;
      Intrinsics.checkNotNullParameter(photoAdapter, "this$0");
      Intrinsics.checkNotNullParameter(viewHolder, "this$1");
      Intrinsics.checkNotNullParameter(itemUri, "$uri");
      // contains autoboxes the int, so the check is by value.
      if (photoAdapter.selectedPositions.contains(itemPosition)) {
         ArrayList properties = new ArrayList<>();
         new Thread(new AnalyticsEvent("photos_unselect_photo_click", 0, null, properties, null)).start();
         // The same index is removed from both lists, which keeps selectedPositions and
         // selectedUris parallel. Because selectionIndex is an int, remove drops by index and not
         // by value.
         int selectionIndex = photoAdapter.selectedPositions.indexOf(itemPosition);
         photoAdapter.selectedPositions.remove(selectionIndex);
         photoAdapter.selectedUris.remove(selectionIndex);
         // 4 is View.INVISIBLE, which hides the overlay but keeps its layout space.
         viewHolder.selectedOverlay.setVisibility(4);
      } else {
         ArrayList properties = new ArrayList<>();
         new Thread(new AnalyticsEvent("photos_select_photo_click", 0, null, properties, null)).start();
         photoAdapter.selectedPositions.add(itemPosition);
         photoAdapter.selectedUris.add(itemUri);
         // The shown number is the one-based order of picking. For example, after picking
         // positions 7 and then 2, position 2 shows 2.
         int selectionNumber = photoAdapter.selectedPositions.indexOf(Integer.valueOf(itemPosition)) + 1;
         viewHolder.selectionIndexText.setText((CharSequence)String.valueOf(selectionNumber));
         viewHolder.selectedOverlay.setVisibility(0);
      }

      // The listener gets the adapter's own URI list, in the order the photos were picked.
      photoAdapter.selectionListener.onSelectionChanged(photoAdapter.selectedUris);
   }
}

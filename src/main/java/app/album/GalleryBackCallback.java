/*
 * Back-press handler for the gallery screen, enabled from construction, that always closes the
 * gallery through the fragment; the default back behaviour does not run while the handler stays
 * enabled.
 */
package app.album;

import androidx.activity.OnBackPressedCallback;

import com.torrator.scannerplus.pages.fragment.gallery.GalleryFragment;

public final class GalleryBackCallback extends OnBackPressedCallback {
   public final GalleryFragment fragment;

   public GalleryBackCallback(GalleryFragment fragment) {
      super(true);
      this.fragment = fragment;
   }

   @Override
   public void handleOnBackPressed() {
      GalleryFragment galleryFragment = this.fragment;
      GalleryFragment.Companion companion = GalleryFragment.Companion;
      galleryFragment.closeGallery();
   }
}

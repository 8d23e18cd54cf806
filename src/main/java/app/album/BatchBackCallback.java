/*
 * Back-press handler for the album screen, enabled from the start, that closes the album only when
 * the fragment's isConfirmEnabled flag is true; otherwise the press is consumed and nothing
 * happens.
 */
package app.album;

import androidx.activity.OnBackPressedCallback;

public final class BatchBackCallback extends OnBackPressedCallback {
   public final AlbumFragment fragment;

   public BatchBackCallback(AlbumFragment fragment) {
      super(true);
      this.fragment = fragment;
   }

   @Override
   public void handleOnBackPressed() {
      if (this.fragment.isConfirmEnabled) {
         this.fragment.dismissAlbum();
      }

   }
}

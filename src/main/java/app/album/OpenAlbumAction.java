/*
 * Reacts to an album being picked in the gallery. It copies the gallery's optional folder id,
 * camera flag and camera listener into a new AlbumFragment's arguments, together with the album
 * name and its items. It then adds that fragment with a horizontal slide animation and clears the
 * selection.
 */
package app.album;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.torrator.scannerplus.R;
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.gallery.GalleryFragment;

import java.util.ArrayList;

import app.edit.model.HostFragment;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OpenAlbumAction extends Lambda implements Function1 {
   public final GalleryFragment fragment;
   public final GalleryViewModel viewModel;

   public OpenAlbumAction(GalleryFragment fragment, GalleryViewModel viewModel) {
      super(1);
      this.fragment = fragment;
      this.viewModel = viewModel;
   }

   @Override
   public Object invoke(Object value) {
      Pair album = (Pair)value;
      // Null is the reset value set at the end of this method, so a cleared selection opens
      // nothing.
      if (album != null) {
         GalleryFragment galleryFragment = this.fragment;
         Long folderId;
         if (galleryFragment.requireArguments().containsKey("folder_id")) {
            folderId = galleryFragment.requireArguments().getLong("folder_id");
         } else {
            folderId = null;
         }

         // Defaults to false when the argument is absent.
         boolean isFromCamera = galleryFragment.requireArguments().getBoolean("is_from_camera", false);
         CameraFragment.CameraGalleryListener listener;
         if (galleryFragment.requireArguments().containsKey("camera_gallery_listener")) {
            Parcelable parcelable = galleryFragment.requireArguments().getParcelable("camera_gallery_listener");
            Intrinsics.checkNotNull(parcelable);
            listener = (CameraFragment.CameraGalleryListener)parcelable;
         } else {
            listener = null;
         }

         // The pair's second element is the album name and its first is the item list; the casts
         // fail if a pair of other types arrives.
         String albumName = (String)album.getSecond();
         ArrayList items = (ArrayList)album.getFirst();
         Intrinsics.checkNotNullParameter(albumName, "albumName");
         Intrinsics.checkNotNullParameter(items, "a");
         AlbumFragment albumFragment = new AlbumFragment();
         Bundle arguments = new Bundle();
         // Optional values are put only when they are present, so the album screen can use
         // containsKey to tell them apart, as CropAlbumAction does for folder_id and the listener.
         if (folderId != null) {
            arguments.putLong("folder_id", folderId);
         }

         if (listener != null) {
            arguments.putParcelable("camera_gallery_listener", (Parcelable)listener);
         }

         arguments.putString("album_name", albumName);
         // The items must be Parcelable for the Bundle to store them as a parcelable list.
         arguments.putParcelableArrayList("items", items);
         arguments.putBoolean("is_from_camera", isFromCamera);
         albumFragment.setArguments(arguments);
         HostFragment.addFragmentWithAnimDefault((HostFragment)galleryFragment, (Fragment)albumFragment, "album fragment", R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right, false, 64, (Object)null);
         // Resetting the selection after the fragment is added means a later delivery of this
         // LiveData value to an observer brings null and opens nothing.
         this.viewModel.selectedAlbum.setValue(null);
      }

      return Unit.INSTANCE;
   }
}

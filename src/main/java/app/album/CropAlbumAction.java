/*
 * Runs when the batch frame list arrives. It puts each selected image into the edit view model's
 * pages at the same index and, when auto-crop is on, applies the frame at that index. It then
 * either returns the images and frames to the camera screen or opens the crop screen. Finally it
 * hides the progress overlay, re-enables confirmation on back press, and resets the view model's
 * published list and working frames.
 */
package app.album;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.torrator.scannerplus.R;
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import java.util.ArrayList;
import java.util.Iterator;

import app.edit.crop.CropRotateFragment;
import app.edit.model.HostFragment;
import app.edit.pages.DocumentViewModel;
import app.settings.SettingsProvider;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CropAlbumAction extends Lambda implements Function1 {
   public final AlbumFragment fragment;
   public final BatchViewModel viewModel;

   public CropAlbumAction(AlbumFragment fragment, BatchViewModel viewModel) {
      super(1);
      this.fragment = fragment;
      this.viewModel = viewModel;
   }

   @Override
   public Object invoke(Object value) {
      ArrayList frames = (ArrayList)value;
      // Null is the value published after the reset at the end of this method, so nothing runs for
      // it.
      if (frames != null) {
         AlbumFragment albumFragment = this.fragment;
         BatchViewModel batchViewModel = this.viewModel;
         Iterator iterator = albumFragment.selectedUris.iterator();

         // The index pairs each URI with the page and the frame at the same position. For example,
         // with three selected URIs, pages 0, 1 and 2 are replaced and frames.get(0) through
         // frames.get(2) are read.
         int index = 0;
         while (iterator.hasNext()) {
            Object item = iterator.next();
            int nextIndex = index + 1;
            // Stops with an exception if the counter has wrapped past Integer.MAX_VALUE into
            // negative numbers.
            if (index < 0) {
               CollectionsKt.throwIndexOverflow();
               throw null;
            }

            Uri uri = (Uri)item;
            DocumentViewModel editViewModel = albumFragment.baseEditViewModel;
            if (editViewModel == null) {
               Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
               throw null;
            }

            editViewModel.replacePageImage(index, uri, null);
            // Comparing with true also treats a null setting as off, so no frame is applied in
            // that case.
            if (Intrinsics.areEqual(SettingsProvider.instance.getSettings().getAutoCropEnabled(), true)) {
               DocumentViewModel cropViewModel = albumFragment.baseEditViewModel;
               if (cropViewModel == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                  throw null;
               }

               cropViewModel.updateConfig(index, (Pair)frames.get(index), null, null, null, null, null);
            }

            index = nextIndex;
         }

         AlbumFragment target = this.fragment;
         ArrayList uris = target.selectedUris;
         Long folderId;
         // folder_id is optional. When it is present, it selects the in-folder edit type and is
         // passed on to the crop screen.
         if (target.requireArguments().containsKey("folder_id")) {
            folderId = target.requireArguments().getLong("folder_id");
         } else {
            folderId = null;
         }

         CameraFragment.CameraGalleryListener listener = null;
         // The listener is read whenever it is present, but only the camera path uses it.
         if (target.requireArguments().containsKey("camera_gallery_listener")) {
            Parcelable parcelable = target.requireArguments().getParcelable("camera_gallery_listener");
            Intrinsics.checkNotNull(parcelable);
            listener = (CameraFragment.CameraGalleryListener)parcelable;
         }

         // On the camera path the listener must have been supplied, and checkNotNull throws if it
         // was not. The results go to the listener, and the back stack is popped to the camera
         // fragment's tag.
         if (target.isFromCamera) {
            Intrinsics.checkNotNull(listener);
            listener.onGalleryResult(uris, frames);
            target.getCommunicator().popBackStack("camera fragment");
         } else {
            EditFragment.EditType editType;
            if (folderId != null) {
               editType = EditFragment.EditType.FROM_ALBUM_IN_FOLDER;
            } else {
               editType = EditFragment.EditType.FROM_ALBUM_IN_HOME;
            }

            // The crop screen opens on the first page. The edit type and the optional folder id
            // tell it where the album was started from.
            Fragment cropFragment = (Fragment)(new CropRotateFragment());
            Bundle arguments = new Bundle();
            arguments.putInt("selected_index", 0);
            arguments.putSerializable("edit_type", editType);
            if (folderId != null) {
               arguments.putLong("folder_id", folderId);
            }

            cropFragment.setArguments(arguments);
            HostFragment.addFragmentWithAnimDefault((HostFragment)target, cropFragment, "crop rotate fragment", R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom, false, 64, (Object)null);
         }

         // This cleanup runs on both paths. Setting albumList to null produces the value that the
         // null check at the top skips, and clearing frames keeps old detections out of the next
         // batch.
         ProgressOverlay overlay = target.progressController;
         if (overlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressController");
            throw null;
         }

         overlay.hide();
         target.isConfirmEnabled = true;
         batchViewModel.albumList.setValue(null);
         batchViewModel.frames.clear();
      }

      return Unit.INSTANCE;
   }
}

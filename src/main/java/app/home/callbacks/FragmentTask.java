/*
 * Runs one of two deferred actions on a home fragment, chosen by the id given at construction. Id
 * 0 clears Glide's disk cache; every other id renders the fragment's pending URIs through its
 * export view model.
 */
package app.home.callbacks;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.edit.model.ExportViewModel;

import com.torrator.scannerplus.pages.fragment.home.HomeFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentTask implements Runnable {

   /**
    * Only 0 is special-cased in run; all other values, negatives included, go to the rendering
    * branch.
    */
   public final int $$id;
   public final HomeFragment fragment;

   public FragmentTask(HomeFragment fragment, int id) {

      this.$$id = id;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      switch ($$id) {
         case 0: {
               Fragment fragment = this.fragment;
               HomeFragment.Companion companion = HomeFragment.companion;
               // Glide only allows clearDiskCache off the main thread, so an id 0 task has to run
               // on a background thread.
               com.bumptech.glide.Glide.get(fragment.requireContext()).clearDiskCache();
               break;
            }
         default: {
               HomeFragment fragment = this.fragment;
               HomeFragment.Companion companion = HomeFragment.companion;
               ExportViewModel exportViewModel = fragment.exportViewModel;
               // Both fields must be set before this task runs; checkNotNull throws
               // NullPointerException otherwise.
               Intrinsics.checkNotNull(exportViewModel);
               ArrayList<Uri> pendingUris = fragment.pendingUris;
               Intrinsics.checkNotNull(pendingUris);
               exportViewModel.renderPdfPages(pendingUris);
         }
      }
   }
}

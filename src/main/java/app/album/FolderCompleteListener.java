package app.album;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

/**
 * Called once per finished detection task; only the call that sees every frame present publishes.
 */
public final class FolderCompleteListener implements OnCompleteListener {
   public final int expectedCount;
   public final BatchViewModel viewModel;

   public FolderCompleteListener(int expectedCount, BatchViewModel viewModel) {
      this.expectedCount = expectedCount;
      this.viewModel = viewModel;
   }

   // Publishes the frames once every image has produced one.
   @Override
   public final void onComplete(Task task) {
      int count = this.expectedCount;
      BatchViewModel model = this.viewModel;
      Intrinsics.checkNotNullParameter(model, "this$0");
      Intrinsics.checkNotNullParameter(task, "it");
      // A failed detection adds no frame on success, so the full image stands in for it and the
      // count is still reached.
      if (!task.isSuccessful()) {
         model.frames.add(new kotlin.Pair(menus.ScanDefaults.cornerPoints, app.edit.crop.CropRotateFragment.FrameState.FULL));
      }
      // The list is published only when its size equals the count; extra frames would stop it ever
      // publishing.
      if (count == model.frames.size()) {
         model.albumList.postValue(model.frames);
      }

   }
}

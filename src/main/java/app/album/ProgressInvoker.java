/*
 * Forwards each progress value to the album fragment's progress overlay as a percentage.
 */
package app.album;

import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProgressInvoker extends Lambda implements Function1 {
   public final AlbumFragment fragment;

   public ProgressInvoker(AlbumFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object value) {
      Integer percent = (Integer)value;
      ProgressOverlay overlay = this.fragment.progressController;
      // progressController is assigned after construction; a value that arrives before then throws
      // instead of being dropped.
      if (overlay == null) {
         Intrinsics.throwUninitializedPropertyAccessException("progressController");
         throw null;
      }

      // A null value throws here, before it is unboxed.
      Intrinsics.checkNotNullExpressionValue(percent, "it");
      overlay.setProgressPercent(percent);
      return Unit.INSTANCE;
   }
}

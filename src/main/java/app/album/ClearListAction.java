/*
 * Boolean callback that, when the value is true, empties the page image list held by the album
 * fragment's edit view model; a false value leaves the list as it is.
 */
package app.album;

import java.util.ArrayList;

import app.edit.pages.DocumentViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ClearListAction extends Lambda implements Function1 {
   public final AlbumFragment fragment;

   public ClearListAction(AlbumFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object value) {
      Boolean shouldClear = (Boolean)value;
      // A null value throws here, before the Boolean is unboxed.
      Intrinsics.checkNotNullExpressionValue(shouldClear, "it");
      if (shouldClear) {
         DocumentViewModel editViewModel = this.fragment.baseEditViewModel;
         // baseEditViewModel is assigned after construction; reaching this point before it is set
         // throws instead of continuing.
         if (editViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
            throw null;
         }

         ArrayList pages = (ArrayList)editViewModel.getPageImages().getValue();
         // The LiveData may hold no list yet, and then there is nothing to clear. The list is
         // cleared in place, and no new value is set on the LiveData.
         if (pages != null) {
            pages.clear();
         }
      }

      return Unit.INSTANCE;
   }
}

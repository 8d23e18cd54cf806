/*
 * Adapts a two-argument Kotlin function to java.util.Comparator by calling the function on both
 * items and reading its Number result as an int.
 */
package app.album;

import java.util.Comparator;

import com.torrator.scannerplus.pages.fragment.gallery.GalleryFragment;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ItemComparator implements Comparator {
   public final int variant;
   public final Function2 comparison;

   public ItemComparator(Function2 comparison, int variant) {
      this.variant = variant;
      this.comparison = comparison;
   }

   @Override
   public final int compare(Object first, Object second) {
      // All three branches make the same call, so every variant value gives the same ordering;
      // variant 0 also reads GalleryFragment.Companion.
      switch (this.variant) {
      case 0: {
         Function2 function = this.comparison;
         GalleryFragment.Companion companion = GalleryFragment.Companion;
         Intrinsics.checkNotNullParameter(function, "$tmp0");
         // The function must return a Number, or the cast fails. With DateComparator.INSTANCE,
         // items sort by descending third value.
         return ((Number)function.invoke(first, second)).intValue();
      }
      case 1: {
         Function2 function = this.comparison;
         Intrinsics.checkNotNullParameter(function, "$tmp0");
         return ((Number)function.invoke(first, second)).intValue();
      }
      default: {
         Function2 function = this.comparison;
         Intrinsics.checkNotNullParameter(function, "$tmp0");
         return ((Number)function.invoke(first, second)).intValue();
      }
      }
   }
}

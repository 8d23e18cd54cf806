/*
 * Two-argument comparison of Triples by their third element read as a long. The result is negated
 * so that larger values sort first, and one shared instance is exposed.
 */
package app.album;

import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

public final class DateComparator extends Lambda implements Function2 {
   public static final DateComparator INSTANCE = new DateComparator();

   public DateComparator() {
      super(2);
   }

   // Newest first, by the timestamp held in the third slot.
   @Override
   public Object invoke(Object a, Object b) {
      Triple left = (Triple)a;
      Triple right = (Triple)b;
      // For example, with thirds 5 and 9, compare gives -1, which is negated to 1, so the item
      // with 9 sorts first.
      return -Intrinsics.compare(((Number)left.getThird()).longValue(), ((Number)right.getThird()).longValue());
   }
}

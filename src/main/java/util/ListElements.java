package util;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** List access with Kotlin's "!!" check on the list. */
public final class ListElements {
    private ListElements() {
    }

    /** list!![index]; message names the expression in the exception when the list is null. */
    public static Object elementAt(List<?> list, int index, String message) {
        Intrinsics.checkNotNull(list, message);
        // An index out of range throws from List.get, as list!![index] would.
        return list.get(index);
    }
}

package collections

import sorting.SortMethod

/** Sorts a home list (documents and folders) in place by a [SortMethod]. */
object SortUtils {

    @JvmStatic
    fun sort(list: MutableList<Any>, method: SortMethod) {
        list.sortWith(method.comparator)
    }
}

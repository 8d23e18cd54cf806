package sorting

import app.document.CollectionAndAllDocuments
import app.document.DocumentAndAllPages

/**
 * The orders of the home lists, by the "sort_method" preference (Prefs.getSortMethod, written by
 * the home sort picker): 0 newest first and 1 oldest first (created date), 2 last updated first
 * and 3 last updated last (modified date). They compare documents (DocumentAndAllPages) and folders
 * (CollectionAndAllDocuments) alike, so the merged home list sorts as one.
 */
object DocumentComparators {

    /**
     * These are over Any so that one list holding both documents and folders sorts with a single
     * comparator.
     */
    @JvmField
    val NEWEST_FIRST: Comparator<Any> = compareByDescending { createdDate(it) }

    @JvmField
    val OLDEST_FIRST: Comparator<Any> = compareBy { createdDate(it) }

    @JvmField
    val LAST_UPDATE_FIRST: Comparator<Any> = compareByDescending { modifiedDate(it) }

    @JvmField
    val LAST_UPDATE_LAST: Comparator<Any> = compareBy { modifiedDate(it) }

    /** The same four orders by preference value. */
    @JvmField
    val SORT_MODE_0: Comparator<Any> = NEWEST_FIRST

    @JvmField
    val SORT_MODE_1: Comparator<Any> = OLDEST_FIRST

    @JvmField
    val SORT_MODE_2: Comparator<Any> = LAST_UPDATE_FIRST

    @JvmField
    val SORT_MODE_3: Comparator<Any> = LAST_UPDATE_LAST

    /** The order for a preference value; any other value keeps the list's order. */
    @JvmStatic
    fun forSortMethod(sortMethod: Int): Comparator<Any>? = when (sortMethod) {
        0 -> SORT_MODE_0
        1 -> SORT_MODE_1
        2 -> SORT_MODE_2
        3 -> SORT_MODE_3
        else -> null
    }

    /**
     * Items of any other type date as 0L, so NEWEST_FIRST puts them last and OLDEST_FIRST puts
     * them first.
     */
    private fun createdDate(item: Any?): Long = when (item) {
        is DocumentAndAllPages -> item.roomDocument.createdDate
        is CollectionAndAllDocuments -> item.roomCollection.createdDate
        else -> 0L
    }

    private fun modifiedDate(item: Any?): Long = when (item) {
        is DocumentAndAllPages -> item.roomDocument.modifiedDate
        is CollectionAndAllDocuments -> item.roomCollection.modifiedDate
        else -> 0L
    }
}

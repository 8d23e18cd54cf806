package sorting

/** The orders of [DocumentComparators] under the names the search screen uses. */
object SortComparators {

    /**
     * These are the same comparator instances as DocumentComparators, so search and home always
     * sort alike.
     */
    @JvmField
    val BY_DATE_DESCENDING: Comparator<Any> = DocumentComparators.NEWEST_FIRST

    @JvmField
    val BY_DATE_ASCENDING: Comparator<Any> = DocumentComparators.OLDEST_FIRST

    @JvmField
    val BY_LAST_UPDATE_DESCENDING: Comparator<Any> = DocumentComparators.LAST_UPDATE_FIRST

    @JvmField
    val BY_LAST_UPDATE_ASCENDING: Comparator<Any> = DocumentComparators.LAST_UPDATE_LAST
}

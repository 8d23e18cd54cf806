package sorting

/** The values of the "sort_method" preference, in their order (see [DocumentComparators]). */
enum class SortMethod(val comparator: Comparator<Any>) {
    /**
     * Entry order is the preference value: the ordinal 0 to 3 matches forSortMethod.
     */
    NEWEST_FIRST(DocumentComparators.NEWEST_FIRST),
    OLDEST_FIRST(DocumentComparators.OLDEST_FIRST),
    LAST_UPDATE_FIRST(DocumentComparators.LAST_UPDATE_FIRST),
    LAST_UPDATE_LAST(DocumentComparators.LAST_UPDATE_LAST)
}

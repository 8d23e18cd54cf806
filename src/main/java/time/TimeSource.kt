package time

/** The wall clock the screens time-stamp with (new folders, moved documents, tap debounce). */
object TimeSource {
    @JvmStatic
    fun now(): Long = System.currentTimeMillis()
}

/*
 * Fold step yielding 0, the lone thread context element, or the element count.
 */
package app.threadcontext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** Counts the thread context elements of a context. */
object CountIncrementFn : (Any?, CoroutineContext.Element) -> Any? {

    override fun invoke(count: Any?, element: CoroutineContext.Element): Any? {
        return if (element is ThreadContextElement<*>) {
            val numElements = count as? Int ?: 1
            // The first match turns 0 into that element; the next finds no Int, so it yields 2.
            if (numElements == 0 ) element else numElements + 1
        } else count
    }
}

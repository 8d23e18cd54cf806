/*
 * Fold step that updates each thread context element, saving the element and the old value it
 * returns at the next state index so they can be restored in reverse.
 */
package app.threadcontext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** Updates each [ThreadContextElement] of a context and stores its old value in the [ThreadState]. */
object StateAccumulator : Function2<ThreadState, CoroutineContext.Element, ThreadState> {
    override fun invoke(state: ThreadState, element: CoroutineContext.Element): ThreadState {
        if (element is ThreadContextElement<*>) {
            @Suppress("UNCHECKED_CAST")
            (element as ThreadContextElement<Any?>).let { threadElement ->
                threadElement.updateThreadContext(state.context).let { oldValue ->
                    state.values[state.index] = oldValue
                    // The index advances only after both arrays are written, so each value stays
                    // paired with its element by slot.
                    state.elements[state.index++] = threadElement
                }
            }
        }
        return state
    }
}

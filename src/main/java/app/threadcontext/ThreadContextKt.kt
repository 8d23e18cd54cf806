package app.threadcontext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import markers.NamedMarker

/** Returned by [updateThreadContext] when the context holds no thread context elements. */
val noThreadElements = NamedMarker("NO_THREAD_ELEMENTS", 3)

/**
 * Folding from 0 gives 0 for no elements, the element itself for one, and an Int of two or more
 * for several.
 */
val countIncrementer : (Any?, CoroutineContext.Element) -> Any? = CountIncrementFn
val threadElementFinder: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = ContextElementFinder
val stateAccumulator: (ThreadState, CoroutineContext.Element) -> ThreadState = StateAccumulator

/** Restores the thread context values saved by [updateThreadContext]. */
fun CoroutineContext.restoreThreadContext(threadContextState: Any?) {
    when {
        // Identity match on the marker: nothing was updated, so nothing is restored.
        threadContextState === noThreadElements -> {}
        threadContextState is ThreadState -> {
            // Elements are restored in reverse order of their update.
            (threadContextState.elements.size - 1).downTo(0).forEach { idx ->
                val element = threadContextState.elements[idx]
                val oldValue = threadContextState.values[idx]
                element!!.restoreThreadContext(this, oldValue)
            }
        }
        // A single thread context element holds the state.
        else -> {
            // The state is only the old value, so the single thread element is found again by
            // folding the context.
            @Suppress("UNCHECKED_CAST")
            fold(null, threadElementFinder).let {
                (it as ThreadContextElement<Any?>).restoreThreadContext(this, threadContextState)
            }
        }
    }
}

/** Updates the thread context elements of this context.
 * @return the state to pass to [restoreThreadContext] afterwards. */
fun CoroutineContext.updateThreadContext(threadContextState: Any?): Any? {
    // Without a given state the thread context elements are counted first.
    val oldState = threadContextState ?: fold(0, countIncrementer)!!
    return when(oldState) {
        0 -> {
            noThreadElements
        }
        // Several elements: their old values are collected in a ThreadState.
        is Int -> {
            fold(
                ThreadState(
                    this, oldState
                ), stateAccumulator
            )
        }
        else -> {
            // A single element's old value is returned as the state itself, with no ThreadState
            // wrapping it.
            @Suppress("UNCHECKED_CAST")
            (oldState as ThreadContextElement<Any?>).updateThreadContext(this)
        }
    }
}

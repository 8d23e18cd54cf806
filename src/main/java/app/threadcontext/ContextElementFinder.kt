package app.threadcontext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** Finds the first thread context element of a context. */
object ContextElementFinder: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? {

    override fun invoke(found: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? {
        // Once found is non-null it is kept, so the first match wins.
        return found ?: element as? ThreadContextElement<*>
    }
}

/*
 * Provides a way to throw an exception only after a real suspension.
 */
package retrofit.coroutines

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers

// Always suspends, then rethrows the exception from a resumption dispatched on Dispatchers.Default.
suspend fun Exception.suspendAndThrow(): Nothing {
    suspendCoroutineUninterceptedOrReturn<Nothing> { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable {
            // intercepted() resumes through the continuation's own dispatcher, so the exception
            // reaches the caller on its original context.
            continuation.intercepted().resumeWithException(this@suspendAndThrow)
        })
        // Returning this marker leaves the caller waiting for the resumption scheduled above.
        COROUTINE_SUSPENDED
    }
}

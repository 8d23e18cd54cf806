/*
 * Same three-step driver as BoundCoroutine, but built on RestrictedContinuationImpl, so it takes
 * no context argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

class ReceiverCoroutine(
    completion: Continuation<Any?>,
    val block: Function2<Any?, Continuation<Any?>, Any?>,
    val receiver: Any?
) : RestrictedContinuationImpl(completion) {
    // 0 = not started, 1 = block started, 2 = completed
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                // Whatever the block returns, including a suspension marker, goes straight back to
                // the caller.
                block(receiver, this)
            }
            // The second resumption hands back the block's outcome and rethrows a failure; later
            // calls raise an error.
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
    }
}

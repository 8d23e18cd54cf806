package util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Small helpers: the process-wide coroutine scope and a checked multiply. */
object CloseableUtil {

    /** Lives as long as the process; a failing block does not cancel the others. */
    @JvmField
    val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmStatic
    fun executeInApplicationScope(block: suspend () -> Unit) {
        // The Job isn't returned, so callers can neither cancel the block nor wait for it. The
        // block runs on Dispatchers.Default.
        applicationScope.launch { block() }
    }

    /** a * b, throwing ArithmeticException when the int overflows. */
    @JvmStatic
    fun safeMultiply(a: Int, b: Int): Int = Math.multiplyExact(a, b)
}

/*
 * Lets a subclass supply a suspend run method where a plain two-argument function is expected.
 */
package app.launcher

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

/**
 * A block for CoroutineHelper.launch written as a suspend function: launch calls it as the
 * Function2 of a suspend lambda.
 */
abstract class LaunchBlock : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    abstract suspend fun run(scope: CoroutineScope)

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        val block: suspend CoroutineScope.() -> Unit = { run(this) }
        // Starts run at once on the calling thread, without dispatching. The result is either
        // run's finished value or the suspended marker, which the caller must treat as a
        // suspension.
        return block.startCoroutineUninterceptedOrReturn(scope, completion)
    }
}

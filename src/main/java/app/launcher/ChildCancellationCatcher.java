/*
 * A scope coroutine that swallows child cancellations caused by ChildCancelledException, so that
 * cause leaves this coroutine running, while any other cause cancels it through cancelImpl.
 */
package app.launcher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.internal.ChildCancelledException;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class ChildCancellationCatcher<T> extends ScopeCoroutine<T> {
    public ChildCancellationCatcher(CoroutineContext context, Continuation<? super T> continuation) {
        super(context, continuation);
    }

    @Override
    public boolean childCancelled(Throwable cause) {
        if (cause instanceof ChildCancelledException) {
            // Returning true tells the child its cancellation was handled here.
            return true;
        }
        return cancelImpl$kotlinx_coroutines_core(cause);
    }
}

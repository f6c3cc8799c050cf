/*
 * Checks kotlinx.coroutines-style internals from Java: how a flow scope handles child
 * cancellation, a blocking run through a custom dispatcher, a future that wakes a parked thread, a
 * fusible flow and the stack-trace recovery class names. Suspending lambdas are written as plain
 * Java lambdas that return their result directly and never suspend.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.internal.ChildCancelledException;
import org.junit.Test;

public class CoroutinesInternalsTest {
    /**
     * A continuation that discards its result, used as the downstream of scopes that are never
     * resumed in these tests.
     */
    static final Continuation<Object> NONE = new Continuation<Object>() {
        @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
        @Override public void resumeWith(Object result) {}
    };

    @Test
    public void flowScopeIgnoresChildCancellationButNotOtherFailures() {
        ChildCancellationCatcher<Object> scope = new ChildCancellationCatcher<>(EmptyCoroutineContext.INSTANCE, NONE);
        // A ChildCancelledException is absorbed: the method returns true and the scope stays
        // alive. Any other child failure cancels the scope.
        assertTrue(scope.childCancelled(new ChildCancelledException()));
        assertFalse(scope.isCancelled());
        scope.childCancelled(new IllegalStateException());
        assertTrue(scope.isCancelled());
    }

    @Test
    public void eventLoopDispatcherAndBlockingCompletion() throws Exception {
        // Two calls on one thread must yield the same instance.
        assertSame(CurrentThreadHolder.getCurrent(), CurrentThreadHolder.getCurrent());

        AtomicInteger dispatched = new AtomicInteger();
        // Counts each dispatch and runs the block inline, so runBlocking can finish on the test
        // thread.
        ExecutorCloseable dispatcher = new ExecutorCloseable() {
            @Override public Executor getExecutor() { return Runnable::run; }
            @Override public void close() {}
            @Override public void dispatch(CoroutineContext context, Runnable block) {
                dispatched.incrementAndGet();
                getExecutor().execute(block);
            }
        };
        // The lambda returns 42 without suspending. A dispatch count above zero proves that
        // runBlocking used the dispatcher from the context and not only its own loop.
        assertEquals((Object) 42, BuildersKt.runBlocking(dispatcher, (scope, continuation) -> 42));
        assertTrue(dispatched.get() > 0);

        // The future is tied to the test thread, and completing it from another thread must unpark
        // that thread. If completion happens before parkNanos, LockSupport keeps the permit, so
        // the park returns at once.
        ThreadInterruptFuture<Unit> future = new ThreadInterruptFuture<>(EmptyCoroutineContext.INSTANCE, Thread.currentThread(), null);
        new Thread(() -> future.resumeWith(Unit.INSTANCE)).start();
        long start = System.nanoTime();
        LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(20));
        // 20 s would be reached only if nothing unparked the thread. Returning within 10 s, with
        // the future completed, shows that resumeWith woke it.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(10));
        assertTrue(future.isCompleted());
    }

    @Test
    public void fusibleFlowAndRecoveryNames() {
        ResultTransformer<Integer> flow = new ResultTransformer<Integer>() {
            @Override public Object collect(FlowCollector<? super Integer> collector, Continuation<? super Unit> c) { return Unit.INSTANCE; }
            @Override public Flow<Integer> transform(CoroutineContext context, int capacity, BufferOverflow overflow) { return FlowKt.flowOf(capacity); }
        };
        // transform wraps the capacity, here 0, in a one-element flow. Only the presence of a
        // result is checked.
        assertTrue(flow.transform(EmptyCoroutineContext.INSTANCE, 0, BufferOverflow.SUSPEND) != null);
        // Both names are compared as literal strings against the fully qualified class names.
        assertEquals("kotlin.coroutines.jvm.internal.BaseContinuationImpl", StackTraceRecoveryNames.BASE_CONTINUATION_NAME);
        assertEquals("kotlinx.coroutines.internal.StackTraceRecoveryKt", StackTraceRecoveryNames.STACK_TRACE_RECOVERY_NAME);
    }
}

/*
 * Runs a coroutine for a given thread and event loop. When the coroutine completes on any other
 * thread, it unparks that thread so a wait on it can resume.
 */
package app.launcher;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.locks.LockSupport;

public final class ThreadInterruptFuture<T> extends kotlinx.coroutines.AbstractCoroutine<T> {
  public final kotlinx.coroutines.EventLoop eventLoop;
  public final Thread thread;
  @Override
  protected void afterCompletion(Object state) {
    // Completion on the bound thread itself needs no unpark, because that thread is already
    // running.
    if (!Intrinsics.areEqual(Thread.currentThread(), thread)) {
      LockSupport.unpark(thread);
    }
  }
  public ThreadInterruptFuture(kotlin.coroutines.CoroutineContext parentContext, Thread thread,
                               kotlinx.coroutines.EventLoop eventLoop) {
    // The two flags tell `AbstractCoroutine` to link this coroutine to the parent job and to start
    // it as active.
    super(parentContext, true, true);
    this.thread = thread;
    this.eventLoop = eventLoop;
  }
}

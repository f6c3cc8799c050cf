package app.launcher;

import java.util.concurrent.locks.LockSupport;

public final class ThreadInterruptFuture<T> extends AbstractFuture<T> {
  public final FutureHandle future;
  public final Thread thread;
  @Override
  public void interruptTask(Object obj) {
    // Wakes the target thread from LockSupport.park only when called from another thread. This
    // does not set its interrupt flag.
    if (!StringUtils.isSameThread(Thread.currentThread(), thread)) {
      LockSupport.unpark(thread);
    }
  }
  public ThreadInterruptFuture(TaskExecutor taskExecutor, Thread thread,
                               FutureHandle future) {
    super(taskExecutor, true);
    this.thread = thread;
    this.future = future;
  }
}

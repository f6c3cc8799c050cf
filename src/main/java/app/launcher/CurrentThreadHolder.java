package app.launcher;

public final class CurrentThreadHolder {
  /**
   * Always null; callers use only the static members.
   */
  public static final CurrentThreadHolder INSTANCE = null;
  public static final ThreadLocal<kotlinx.coroutines.EventLoop> threadLocal = new ThreadLocal<>();

  /** Returns the state bound to the current thread, creating it on first use. */
  public static final kotlinx.coroutines.EventLoop getCurrent() {
    // Each thread gets its own BlockingEventLoop, created on first call and reused afterwards.
    kotlinx.coroutines.EventLoop current = threadLocal.get();
    if (current == null) {
      current = new kotlinx.coroutines.BlockingEventLoop(Thread.currentThread());
      threadLocal.set(current);
    }

    return current;
  }
}

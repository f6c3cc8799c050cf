package app.launcher;

public final class CurrentThreadHolder {
  /**
   * Always null; callers use only the static members.
   */
  public static final CurrentThreadHolder INSTANCE = null;
  public static final ThreadLocal<ThreadState> threadLocal = new ThreadLocal<>();

  /** Returns the state bound to the current thread, creating it on first use. */
  public static final ThreadState getCurrent() {
    // Each thread gets its own ThreadStateImpl, created on first call and reused afterwards.
    ThreadState current = threadLocal.get();
    if (current == null) {
      Thread currentThread = Thread.currentThread();
      current = new ThreadStateImpl(currentThread);
      threadLocal.set(current);
    }

    return current;
  }
}

/*
 * Two plain holders: RunnableHolder keeps an Action and Action keeps a Runnable; neither runs
 * anything itself.
 */
package app.launcher;

/**
 * Holds an action and the runnable it runs; DelegatingRunnable runs it on the caller's thread.
 */
public final class RunnableHolder {
    public final Action action;

    public RunnableHolder(Action action) {
        this.action = action;
    }

    public static final class Action {
        public final Runnable runnable;

        public Action(Runnable runnable) {
            this.runnable = runnable;
        }
    }
}

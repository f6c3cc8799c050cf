package app.launcher;

public final class DelegatingRunnable extends LazyTask implements FunctionMarker {
    public final RunnableHolder holder;

    public DelegatingRunnable(RunnableHolder runnableHolder) {
        super(0);
        this.holder = runnableHolder;
    }

    @Override
    public final Object run() {
        // Runs synchronously on the caller's thread, and any exception from the runnable
        // propagates.
        holder.action.runnable.run();
        return ActionResult.INSTANCE;
    }
}

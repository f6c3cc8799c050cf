/*
 * A zero-argument Kotlin function that runs the runnable held by its holder's action and then
 * returns Unit.
 */
package app.launcher;

public final class DelegatingRunnable extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final RunnableHolder holder;

    public DelegatingRunnable(RunnableHolder runnableHolder) {
        super(0);
        this.holder = runnableHolder;
    }

    @Override
    public final Object invoke() {
        holder.action.runnable.run();
        return kotlin.Unit.INSTANCE;
    }
}

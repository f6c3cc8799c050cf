/*
 * Shared ThreadFactory that names every thread it creates UpdateListenerExecutor and sets nothing
 * else on them.
 */
package app.launcher;

import java.util.concurrent.ThreadFactory;

public final class UpdateListenerThreadFactory implements ThreadFactory {
    public static final ThreadFactory INSTANCE = new UpdateListenerThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "UpdateListenerExecutor");
    }
}

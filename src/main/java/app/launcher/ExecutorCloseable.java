/*
 * A closeable coroutine dispatcher that also exposes an Executor.
 */
package app.launcher;

import java.io.Closeable;
import java.util.concurrent.Executor;

public abstract class ExecutorCloseable extends kotlinx.coroutines.CoroutineDispatcher
implements Closeable {
    public abstract Executor getExecutor();
}

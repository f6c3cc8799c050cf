/*
 * Serializes tasks onto a delegate executor. execute queues each task wrapped in a SerialTask, and
 * only one wrapper is handed to the delegate at a time. The next wrapper is started when the
 * running one finishes. For tasks A then B, A goes to the delegate at once, and B waits in the
 * queue until A's wrapper calls scheduleNext.
 */
package app.launcher;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs submitted tasks one at a time, in order, on the delegate executor. */
public class SerialExecutor implements Executor {
    public final ArrayDeque<SerialTask> tasks;
    public final Executor delegate;
    public final Object lock;
    public volatile Runnable active;

    public SerialExecutor(Executor executor) {
        this.delegate = executor;
        this.tasks = new ArrayDeque<>();
        this.lock = new Object();
    }

    public void scheduleNext() {
        synchronized (lock) {
            // poll returns null on an empty queue, which clears active so the next execute
            // restarts the chain.
            active = tasks.poll();

            if (active != null) {
                delegate.execute(active);
            }
        }
    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (lock) {
            tasks.add(new SerialTask(this, runnable));

            if (active == null) {
                scheduleNext();
            }
        }
    }

    public static class SerialTask implements Runnable {
        public final SerialExecutor owner;
        public final Runnable task;

        public SerialTask(SerialExecutor owner, Runnable runnable) {
            this.owner = owner;
            this.task = runnable;
        }

        @Override
        public void run() {
            try {
                this.task.run();
            } finally {
                // Running this in finally means a task that throws still hands off to the next
                // queued task.
                owner.scheduleNext();
            }
        }
    }
}

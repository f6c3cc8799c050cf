/*
 * Queue of work that needs an activity: post hands every task to the main thread, setCurrent
 * records the resumed activity, and both drain the queue in order while one is present.
 */
package app.launcher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

/**
 * Tasks that need a resumed activity: each runs on the main thread with that activity, at once
 * when one is resumed, otherwise at the next resume.
 */
public final class ActivityTaskQueue {
    /**
     * Set by a caller that is about to post; cleared when the queue is empty.
     */
    public final AtomicBoolean pending = new AtomicBoolean();
    private final ArrayDeque<Function1<? super WeakReference<Activity>, ?>> tasks = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> current;

    public void post(Function1<? super WeakReference<Activity>, ?> task) {
        // Posts from other threads are re-sent through the main looper, so post reaches the deque
        // only on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> post(task));
            return;
        }
        tasks.add(task);
        runPending();
    }

    void setCurrent(Activity activity) {
        // Held weakly, so the queue never keeps a finished activity alive.
        current = activity == null ? null : new WeakReference<>(activity);
        runPending();
    }

    Activity getCurrent() {
        return current == null ? null : current.get();
    }

    private void runPending() {
        // Re-checked before each task, since the activity can be collected in between; tasks left
        // over wait for the next setCurrent.
        while (getCurrent() != null && !tasks.isEmpty()) {
            // Tasks receive the weak reference itself, not the activity.
            tasks.poll().invoke(current);
        }
        if (tasks.isEmpty()) {
            pending.set(false);
        }
    }
}

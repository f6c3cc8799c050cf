/*
 * Holds the result of a Callable as LiveData and recomputes it on a Room executor whenever one of
 * the given tables is invalidated. Invalidation arrives through an InvalidationTracker observer,
 * hops to the main thread, marks the data invalid and, if observers are active, queues
 * refreshRunnable. refreshRunnable registers that observer on its first run, then recomputes while
 * invalid is set and posts the last value. The three AtomicBooleans are shared across threads:
 * invalid marks stale data, computing lets only one thread run the Callable at a time, and
 * registered makes the tracker registration happen once. onActive adds this object to
 * tracker.observers and schedules a refresh, and onInactive removes it.
 */
package app.launcher;

import android.annotation.SuppressLint;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class DatabaseLiveData<T> extends LiveData<T> {
    @NonNull public final LiveDataContainer tracker;
    @NonNull public final Callable<T> computer;
    @NonNull public final InvalidationTracker.Observer observer;
    @NonNull public final RoomDatabase database;
    /**
     * Starts true so the first activation computes a value even though no table has changed yet.
     */
    @NonNull public final AtomicBoolean invalid = new AtomicBoolean(true);
    @NonNull public final AtomicBoolean computing = new AtomicBoolean(false);
    @NonNull public final AtomicBoolean registered = new AtomicBoolean(false);
    @NonNull public final Runnable refreshRunnable;
    @NonNull public final Runnable invalidationRunnable;
    /**
     * Chooses the transaction executor over the query executor for both the activation refresh and
     * the invalidation refresh.
     */
    public final boolean inTransaction;

    @SuppressLint("RestrictedApi")
    public DatabaseLiveData(@NonNull final RoomDatabase database,
                     @NonNull final LiveDataContainer tracker,
                     final boolean inTransaction,
                     @NonNull final Callable<T> computer,
                     @NonNull final String[] tableNames
    ) {
        invalidationRunnable = new Runnable() {
            @MainThread
            @Override
            public void run() {
                // A refresh is queued only when invalid flips from false to true and hasActiveObservers()
                // is true. Otherwise invalid stays true, so the next refresh still computes.
                final boolean isActiveState = hasActiveObservers();
                if (invalid.compareAndSet(false, true)) {
                    if (isActiveState) {
                        final Executor executor = inTransaction
                                ? database.getTransactionExecutor()
                                : database.getQueryExecutor();
                        executor.execute(refreshRunnable);
                    }
                }
            }
        };

        refreshRunnable = new Runnable() {
            @WorkerThread
            @Override
            public void run() {
                // Registration happens lazily on the worker thread, not in the constructor. The
                // tracker holds the observer weakly, and the observer field keeps it reachable for
                // as long as this object is.
                if (registered.compareAndSet(false, true)) {
                    final InvalidationTracker invalidationTracker = database.getInvalidationTracker();
                    Objects.requireNonNull(invalidationTracker);
                    invalidationTracker.addWeakObserver(
                            observer);
                }
                boolean computed;
                // Example: thread A finishes its inner loop, an invalidation then sets invalid,
                // and thread B's refresh fails to take computing and returns. A clears computing,
                // sees invalid still true, and loops again so the change is not lost.
                do {
                    computed = false;
                    if (computing.compareAndSet(false, true)) {
                        try {
                            T value = null;
                            // Loops until invalid stays false, so invalidations that arrive during
                            // computer.call() are folded in. Only the last value is passed to
                            // postValue.
                            while (invalid.compareAndSet(true, false)) {
                                computed = true;
                                try {
                                    value = computer.call();
                                } catch (Exception e) {
                                    // The finally below still clears computing, so later refreshes
                                    // can run, but invalid was already cleared for this round.
                                    throw new RuntimeException("Exception while computing database live data.", e);
                                }
                            }
                            // If invalid was already false, nothing is posted and observers keep
                            // the previous value.
                            if (computed) {
                                postValue(value);
                            }
                        } finally {
                            computing.set(false);
                        }
                    }
                } while (computed && invalid.get());
            }
        };

        this.database = database;
        this.inTransaction = inTransaction;
        this.computer = computer;
        this.tracker = tracker;
        // invalidationRunnable is marked @MainThread, so it runs inline when the callback comes on
        // the main thread and is posted there otherwise.
        observer = new InvalidationTracker.Observer(tableNames) {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
                final ArchTaskExecutor helper = ArchTaskExecutor.getInstance();
                if (helper.isMainThread()) {
                    invalidationRunnable.run();
                } else {
                    helper.postToMainThread(invalidationRunnable);
                }
            }
        };
    }

    @Override
    protected void onActive() {
        tracker.observers.add(this);
        final Executor executor = inTransaction
                ? database.getTransactionExecutor()
                : database.getQueryExecutor();
        // Runs on every activation; when invalid is false, the refresh computes and posts nothing.
        executor.execute(refreshRunnable);
    }

    @Override
    protected void onInactive() {
        tracker.observers.remove(this);
    }
}

package app.launcher;

import android.annotation.SuppressLint;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class DatabaseLiveData<T> extends LiveData<T> {
    @NonNull public final LiveDataContainer tracker;
    @NonNull public final Callable<T> computer;
    @NonNull public final TableChangeTracker.TableObserver observer;
    @NonNull public final Database database;
    /**
     * Starts true so the first refresh computes a value. computing stops two threads from
     * computing at once. registered makes sure the table observer is added only once.
     */
    @NonNull public final AtomicBoolean invalid = new AtomicBoolean(true);
    @NonNull public final AtomicBoolean computing = new AtomicBoolean(false);
    @NonNull public final AtomicBoolean registered = new AtomicBoolean(false);
    @NonNull public final Runnable refreshRunnable;
    @NonNull public final Runnable invalidationRunnable;
    public final boolean inTransaction;

    @SuppressLint("RestrictedApi")
    public DatabaseLiveData(@NonNull final Database database,
                     @NonNull final LiveDataContainer tracker,
                     final boolean inTransaction,
                     @NonNull final Callable<T> computer,
                     @NonNull final String[] tableNames
    ) {
        invalidationRunnable = new Runnable() {
            @MainThread
            @Override
            public void run() {
                // A refresh is queued only when invalid flips from false to true and eu7JEi3FOT()
                // is true. Otherwise invalid stays true, so the next refresh still computes.
                final boolean isActiveState = eu7JEi3FOT();
                if (invalid.compareAndSet(false, true)) {
                    if (isActiveState) {
                        final Executor executor = inTransaction
                                ? database.transactionExecutor
                                : database.queryExecutor;
                        executor.execute(refreshRunnable);
                    }
                }
            }
        };

        refreshRunnable = new Runnable() {
            @WorkerThread
            @Override
            public void run() {
                // The table observer is added lazily on the first refresh, from the worker thread.
                if (registered.compareAndSet(false, true)) {
                    final TableChangeTracker invalidationTracker = database.invalidationTracker;
                    Objects.requireNonNull(invalidationTracker);
                    invalidationTracker.addObserver(
                            new TableChangeTracker.WeakTableObserver(invalidationTracker, observer));
                }
                boolean computed;
                do {
                    computed = false;
                    if (computing.compareAndSet(false, true)) {
                        try {
                            T value = null;
                            // Loops until invalid stays false, so invalidations that arrive during
                            // computer.call() are folded in. Only the last value is passed to
                            // q9aOWYiu84kVEG3OmUl.
                            while (invalid.compareAndSet(true, false)) {
                                computed = true;
                                try {
                                    value = computer.call();
                                } catch (Exception e) {
                                    // Wraps checked exceptions, because Runnable.run cannot throw
                                    // them.
                                    throw new RuntimeException("Exception while computing database live data.", e);
                                }
                            }
                            if (computed) {
                                q9aOWYiu84kVEG3OmUl(value);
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
        observer = new TableChangeTracker.TableObserver(tableNames) {
            // May be called on any thread. invalidationRunnable always ends up running on the main
            // thread.
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
                final MainThreadHelper helper = MainThreadHelper.getInstance();
                if (helper.isMainThread()) {
                    invalidationRunnable.run();
                } else {
                    helper.postToMainThread(invalidationRunnable);
                }
            }
        };
    }

    @Override
    public void Vn0C7hwCF2GEcBd1I2X716jL7V2() {
        // Registers with tracker and queues a refresh on the same executor that
        // invalidationRunnable picks.
        tracker.observers.add(this);
        final Executor executor = inTransaction
                ? database.transactionExecutor
                : database.queryExecutor;
        executor.execute(refreshRunnable);
    }

    @Override
    public void BjQKz899aXMBybwMeGeE() {
        // This only drops this object from tracker.observers. The table observer added in
        // refreshRunnable is not removed here.
        tracker.observers.remove(this);
    }
}

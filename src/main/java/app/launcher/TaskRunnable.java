package app.launcher;

import java.util.Objects;

public final class TaskRunnable implements Runnable {
    public final TaskOwner owner;

    @Override
    public final void run() {
        ScrollbarCallback scrollbarCallback = owner.touchListener.controller;
        // The controller must be set before this runs, or this throws NullPointerException.
        Objects.requireNonNull(scrollbarCallback);
        scrollbarCallback.itemAnimator.skipNextAvailable();
    }

    public TaskRunnable(TaskOwner taskOwner) {
        this.owner = taskOwner;
    }
}

package app.launcher;

import java.util.Objects;

import dralalio.launcher.scrollbar.ScrollbarView;

public final class TaskRunnable implements Runnable {
    public final ScrollbarView owner;

    @Override
    public final void run() {
        RecyclerScrollbarController scrollbarCallback = owner.scrollbar.callback;
        // The controller must be set before this runs, or this throws NullPointerException.
        Objects.requireNonNull(scrollbarCallback);
        scrollbarCallback.itemAnimator.endAnimations();
    }

    public TaskRunnable(ScrollbarView taskOwner) {
        this.owner = taskOwner;
    }
}

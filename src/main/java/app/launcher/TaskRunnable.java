/*
 * Runnable that calls endAnimations on the item animator of the scrollbar controller held by the
 * given ScrollbarView; running it without a controller throws NullPointerException.
 */
package app.launcher;

import java.util.Objects;

import dralalio.launcher.scrollbar.ScrollbarView;

public final class TaskRunnable implements Runnable {
    public final ScrollbarView owner;

    @Override
    public final void run() {
        RecyclerScrollbarController controller = owner.scrollbar.callback;
        Objects.requireNonNull(controller);
        controller.itemAnimator.endAnimations();
    }

    public TaskRunnable(ScrollbarView owner) {
        this.owner = owner;
    }
}

/*
 * Kotlin one-argument lambda that hands its three stored lists to a FeedListener's onChanged
 * unless the argument is a failed Result, and returns Unit either way.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import java.util.List;

public final class ListChangeHandler extends kotlin.jvm.internal.Lambda implements Function1 {
    public final List all;
    public final List removed;
    public final List updated;

    /**
     * Arguments are taken in the order all, updated, removed, which matches applyChanges.
     */
    public ListChangeHandler(List all, List updated, List removed) {
        // super(1) declares an arity of one to the Kotlin Lambda base, matching Function1.
        super(1);
        this.all = all;
        this.updated = updated;
        this.removed = removed;
    }

    @Override
    public final Object invoke(Object listener) {
        // A kotlin.Result.Failure is an error value rather than a listener, so the cast is skipped
        // for it; any other argument that is not a FeedListener throws ClassCastException.
        if (!(listener instanceof kotlin.Result.Failure)) {
            ((FeedListener) listener).onChanged(this.all, this.updated, this.removed);
        }
        return Unit.INSTANCE;
    }
}

package app.launcher;

import java.util.List;

public final class ListChangeHandler extends kotlin.jvm.internal.Lambda implements Callback {
    public final List added;
    public final List removed;
    public final List updated;

    /**
     * Arguments are taken in the order added, updated, removed, which matches applyChanges.
     */
    public ListChangeHandler(List list, List list2, List list3) {
        super(1);
        this.added = list;
        this.updated = list2;
        this.removed = list3;
    }

    @Override
    public final Object invoke(Object obj) {
        // A FailureResult target receives no changes. Unit is returned either way.
        if (!(obj instanceof kotlin.Result.Failure)) {
            ((FeedListener) obj).onChanged(this.added, this.updated, this.removed);
        }
        return UnitObject.INSTANCE;
    }
}

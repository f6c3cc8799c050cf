/*
 * Bundles three untyped lists into one value. It stores the lists it is given, not copies, so
 * changes made to them later show through here.
 */
package app.launcher;

import java.util.List;

/**
 * One batch of item changes: the items added, updated and removed.
 */
public final class PendingChanges {
    public final List added;
    public final List updated;
    public final List removed;

    public PendingChanges(List added, List updated, List removed) {
        this.added = added;
        this.updated = updated;
        this.removed = removed;
    }
}

/*
 * Wraps one FeedListener, fixed at construction, as the owner of the scope.
 */
package app.launcher;

/**
 * The scope that notifyChangesAsync runs in: the listener that is told of the changes.
 */
public final class ChangeScope {
    public final FeedListener owner;

    public ChangeScope(FeedListener owner) {
        this.owner = owner;
    }
}

/*
 * A Feed whose insert adds an item at the very front. The new list is the single item followed by
 * the current items. The old list, the new list, the added item and an empty list of removed items
 * are then handed to applyChangesWithDefaults.
 */
package app.launcher;

import java.util.Comparator;
import java.util.List;

/**
 * The feed of a folder: items put into it go first.
 */
public class GroupFeed extends Feed {
    public GroupFeed(FeedNotifier feedNotifier, ActionHost actionContext, int type, int variant, List<? extends LaunchableItem> list, Comparator<LaunchableItem> comparator) {
        super(feedNotifier, actionContext, type, variant, list, comparator);
    }

    /**
     * Puts the item first, unless the folder holds it already.
     */
    public final void insert(LaunchableItem item) {
        List<? extends LaunchableItem> list = this.items;
        // Items already present are skipped, so inserting one twice leaves the order unchanged.
        if (!list.contains(item)) {
            List<LaunchableItem> added = java.util.Collections.singletonList(item);
            applyChangesWithDefaults(this, list, kotlin.collections.CollectionsKt.plus(added, (Iterable) list), added,
                    kotlin.collections.CollectionsKt.emptyList(), false, 16, null);
        }
    }
}

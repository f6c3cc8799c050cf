/*
 * Stores the subscription settings and gives both listener interfaces empty callbacks, so a
 * subclass overrides only the notifications it needs. The ids array is kept as passed, not copied,
 * so later writes to it show here.
 */
package app.launcher;

import java.util.Collection;
import java.util.List;

/**
 * A page's feed subscriptions: the feed types it follows, and whether it follows every feed of a
 * non-zero variant.
 */
public abstract class ItemBase implements FeedNotifier.Listener, FeedListener {
    public final int[] ids;
    public final boolean queryFlags;

    public ItemBase(int[] ids, boolean queryFlags) {
        this.ids = ids;
        this.queryFlags = queryFlags;
    }

    @Override
    public void onDataChanged(Feed feed, List<? extends LaunchableItem> old, List<? extends LaunchableItem> current,
            Collection<? extends LaunchableItem> added, Collection<? extends LaunchableItem> removed, boolean internal) {
    }

    @Override
    public void onChanged(List<? extends LaunchableItem> all, List<? extends LaunchableItem> updated, List<? extends LaunchableItem> removed) {
    }
}

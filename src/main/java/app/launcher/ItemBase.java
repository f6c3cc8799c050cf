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
    public void onDataChanged(Feed feed, List<? extends LauncherItem2> old, List<? extends LauncherItem2> current,
            Collection<? extends LauncherItem2> added, Collection<? extends LauncherItem2> removed, boolean internal) {
    }

    @Override
    public void onChanged(List<? extends LauncherItem2> all, List<? extends LauncherItem2> updated, List<? extends LauncherItem2> removed) {
    }
}

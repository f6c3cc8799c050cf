/*
 * notifyChanged walks a copy of the listener list and forwards each change to every listener that
 * is not an ItemBase, and to each ItemBase that follows the feed. A feed with a non-zero variant
 * reaches pages whose queryFlags is true, and a variant-0 feed reaches pages whose ids contain its
 * type.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Tells the pages that follow a feed when its items change. A page follows the feeds of the types
 * it names (variant 0), or every feed of a non-zero variant when it asks for those.
 */
public final class FeedNotifier {
    public final List<Listener> entries = new ArrayList<>();
    /**
     * The home feed, which shows the items the user pinned; null until it is loaded.
     */
    public Feed feed;

    public void notifyChanged(Feed feed, List<? extends LaunchableItem> old, List<? extends LaunchableItem> current,
            List<? extends LaunchableItem> added, List<? extends LaunchableItem> removed, boolean internal) {
        // The copy lets listeners register or unregister while they are being notified.
        for (Listener listener : new ArrayList<>(entries)) {
            if (!(listener instanceof ItemBase) || follows((ItemBase) listener, feed)) {
                listener.onDataChanged(feed, old, current, added, removed, internal);
            }
        }
    }

    private static boolean follows(ItemBase page, Feed feed) {
        // For example, a type 1, variant 0 feed reaches a page with ids {1, 3} but not one with
        // null ids.
        if (feed.variant != 0) {
            return page.queryFlags;
        }
        if (page.ids != null) {
            for (int id : page.ids) {
                if (id == feed.type) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface Listener {
        void onDataChanged(Feed feed, List<? extends LaunchableItem> old, List<? extends LaunchableItem> current,
                Collection<? extends LaunchableItem> added, Collection<? extends LaunchableItem> removed, boolean internal);
    }
}

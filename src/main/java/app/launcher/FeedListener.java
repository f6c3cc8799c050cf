/*
 * One callback with three lists, whose wildcards accept lists of any LaunchableItem subtype.
 */
package app.launcher;

import java.util.List;

/**
 * Told when the installed items change: all of them, those replaced by new instances, and those
 * removed.
 */
public interface FeedListener {
    void onChanged(List<? extends LaunchableItem> all, List<? extends LaunchableItem> updated, List<? extends LaunchableItem> removed);
}

package app.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MostUsedController {
    public static final Companion Companion = new Companion(null);
    public final ActionHost host;
    public boolean showMostUsed;
    public long lastUpdateTime;
    public final AtomicInteger appUsage;
    public float minCount;
    public float scrollOffset;

    public MostUsedController(ActionHost host) {
        this.host = host;
        this.appUsage = new AtomicInteger();
        showMostUsedApps();
    }

    /**
     * Reads the setting again, as its switch is changed; the default is true.
     */
    public final void showMostUsedApps() {
        this.showMostUsed = host.preferences.getBoolean("dralalio.launcher.key.SHOW_MOST_USED_APPS", true);
        // The home list follows at once; the navigator is not made yet when this controller is.
        LauncherNavigator navigator = host.navigator;
        if (navigator != null && navigator.state != null) {
            navigator.state.refreshItems();
        }
    }

    /**
     * The visible items that isEligible lets show as most used, the most launched first; an
     * item's launches are both its score and its count.
     */
    public final List<LaunchableItem> mostUsed(List<? extends LaunchableItem> items) {
        List<LaunchableItem> eligible = new ArrayList<>();
        for (LaunchableItem item : items) {
            UsageScore tracker = new UsageScore(item);
            tracker.launchCount = item.getLaunchCount().get();
            tracker.score = tracker.launchCount;
            if (item.isVisible() && isEligible(tracker)) {
                eligible.add(item);
            }
        }
        Collections.sort(eligible, (a, b) -> b.getLaunchCount().get() - a.getLaunchCount().get());
        return eligible;
    }

    /**
     * All four checks must pass: the feature is on, score is at least minCount, there are at least
     * 3 launches, and the target is movable.
     */
    public final boolean isEligible(UsageScore usage) {
        if (!this.showMostUsed) {
            return false;
        } else if (usage.score < this.minCount) {
            return false;
        } else if (usage.launchCount < 3.0f) {
            return false;
        } else if (!usage.target.isMovable()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A launch counts toward the item's usage order: its launch count goes up, is stored with its
     * app entry and as a launch event, and the list is sorted again.
     */
    public final void onActivated(ActionHost host, LaunchableItem item, ActionTarget target) {
        int count = item.getLaunchCount().incrementAndGet();
        this.lastUpdateTime = System.currentTimeMillis();
        // Only an app (key index 0) has a stored app entry; the group of any other key names
        // another table's row.
        LookupResult entry = item.key.type == 0 ? host.database.getCacheStorage().getEntry(item.key.id) : null;
        if (entry != null) {
            entry.launchCount = count;
            host.database.getCacheStorage().updateAll(java.util.Collections.singletonList(entry));
        }
        host.database.getEventDao().insert(new EventEntry(0, "launch", item.key.toString(), lastUpdateTime, 1, item.key.id));
        host.appRepository.update(item);
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker p) {
        }
    }

    public static final class RowEntry {
        public final List<LaunchableItem> items;
        public final int rowIndex;

        public RowEntry(List<? extends LaunchableItem> list, int rowIndex) {
            this.items = (List<LaunchableItem>) list;
            this.rowIndex = rowIndex;
        }
    }

    public final class UsageScore {
        public final LaunchableItem target;
        public int priority;
        public float score;
        public long lastTime;
        public int launchCount;

        public UsageScore(LaunchableItem target) {
            this.target = target;
        }

        /**
         * For example, score 2.5 gives 320, score 0.5 gives 0, and score 600 gives 76800, which is
         * capped to 65534.
         */
        public final void updatePriority() {
            float a = this.score;
            int result;
            // Values below 1 count as zero; the rest are scaled by 128 and capped at 65534.
            if (a < 1.0f) {
                result = 0;
            } else {
                // The cast truncates toward zero, so score 1.004 gives 128.
                result = (int) (a * 128.0f);
                if (result > 65534) {
                    result = 65534;
                }
            }
            this.priority = result;
            this.target.get_priority().set(result);
        }
    }
}

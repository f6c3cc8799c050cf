package app.launcher;

import java.util.Comparator;

public final class PositionComparator<T> implements Comparator {
    public static final PositionComparator instance = new PositionComparator<>();

    @Override
    public final int compare(Object obj, Object obj2) {
        LaunchableItem launcherItem2 = (LaunchableItem) obj;
        LaunchableItem launcherItem22 = (LaunchableItem) obj2;
        // Sorts ascending by position. For example, 2 - 5 = -3 puts obj first.
        return launcherItem2.position - launcherItem22.position;
    }
}

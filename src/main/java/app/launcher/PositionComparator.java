/*
 * Orders LaunchableItem objects by their integer position, smallest first, through one shared
 * stateless instance.
 */
package app.launcher;

import java.util.Comparator;

public final class PositionComparator<T> implements Comparator {
    public static final PositionComparator instance = new PositionComparator<>();

    @Override
    public final int compare(Object lhs, Object rhs) {
        // Arguments that are not LaunchableItem throw ClassCastException.
        LaunchableItem first = (LaunchableItem) lhs;
        LaunchableItem second = (LaunchableItem) rhs;
        // Sorts ascending by position. For example, 2 - 5 = -3 puts lhs first.
        return first.position - second.position;
    }
}

package app.launcher;

import java.util.List;

public final class ListProvider implements Supplier {
    public static final Supplier instance = new ListProvider();

    @Override
    public final Object get() {
        List list = ListHolder.list;
        // Resolves CalendarRegistry.calendar on every call and returns that source's result.
        return ((CalendarSource) CalendarRegistry.calendar.get()).get();
    }
}

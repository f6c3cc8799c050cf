package app.launcher;

import java.util.List;

public final class ListProvider implements ValueProvider {
    public static final ValueProvider instance = new ListProvider();

    @Override
    public final Object get() {
        List list = kotlin.collections.CollectionsKt.emptyList();
        // Resolves CalendarRegistry.calendar on every call and returns that source's result.
        return ((CalendarDao) CalendarRegistry.calendar.get()).getCalendars();
    }
}

package app.launcher;

import java.util.List;

public final class ModelSupplier implements ValueProvider {
    public static final ValueProvider instance = new ModelSupplier();

    /**
     * Each call loads every model from the repository, and nothing is cached here.
     */
    @Override
    public final Object get() {
        List list = kotlin.collections.CollectionsKt.emptyList();
        return ((CalendarDao) CalendarRegistry.calendar.get()).getCalendars();
    }
}

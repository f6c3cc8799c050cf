/*
 * Gives static access to the CalendarDao held by the app's ActionHost, looking it up again on
 * every call instead of keeping it.
 */
package app.launcher;

/**
 * The running app's calendar provider access (its CalendarDao), looked up in the app's registry
 * each time it is asked for: the calendar suppliers (SettingsSupplier, ListProvider,
 * ModelSupplier) read it from here.
 */
public final class CalendarRegistry {
    public static final ValueProvider<CalendarDao> calendar =
            () -> new DependencyScope(AppModule.module.registry).get(ActionHost.class).calendarEvents;

    public static final kotlin.Lazy<CalendarDao> daoSupplier = new kotlin.Lazy<CalendarDao>() {
        @Override
        public CalendarDao getValue() {
            return calendar.get();
        }

        @Override
        public boolean isInitialized() {
            // Reports true without having computed anything, because getValue does a fresh lookup
            // each time and keeps no value.
            return true;
        }
    };

    private CalendarRegistry() {
    }
}

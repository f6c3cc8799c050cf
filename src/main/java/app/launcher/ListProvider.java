/*
 * On each get call, returns the calendar list currently read from the shared CalendarRegistry.
 */
package app.launcher;

public final class ListProvider implements ValueProvider {
    public static final ValueProvider instance = new ListProvider();

    @Override
    public final Object get() {
        return CalendarRegistry.calendar.get().getCalendars();
    }
}

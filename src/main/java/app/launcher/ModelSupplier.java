/*
 * Shared singleton that, on each call, returns the calendars of the calendar currently held in
 * CalendarRegistry.
 */
package app.launcher;

public final class ModelSupplier implements ValueProvider {
    public static final ValueProvider instance = new ModelSupplier();

    @Override
    public final Object get() {
        return CalendarRegistry.calendar.get().getCalendars();
    }
}

/*
 * Singleton provider whose get fetches the calendars from the registry's DAO on every call.
 */
package app.launcher;

public final class SettingsSupplier implements ValueProvider {
  public static final ValueProvider instance = new SettingsSupplier();

  @Override
  public final Object get() {
    return CalendarRegistry.daoSupplier.getValue().getCalendars();
  }
}

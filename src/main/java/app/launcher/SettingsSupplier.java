package app.launcher;

import java.util.List;

public final class SettingsSupplier implements ValueProvider {
  public static final ValueProvider instance = new SettingsSupplier();

  @Override
  public final Object get() {
    List value = kotlin.collections.CollectionsKt.emptyList();
    // Returns the calendars from the registry's DAO, which must be a CalendarDao.
    return ((CalendarDao)CalendarRegistry.daoSupplier.getValue()).getCalendars();
  }
}

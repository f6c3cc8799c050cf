package app.launcher;

import java.util.List;

public final class SettingsSupplier implements ValueGetter {
  public static final ValueGetter instance = new SettingsSupplier();

  @Override
  public final Object getValue() {
    List value = CalendarConstants.DEFAULT_CALENDARS;
    // Returns the calendars from the registry's DAO, which must be a CalendarDao.
    return ((CalendarDao)CalendarRegistry.daoSupplier.getValue()).getCalendars();
  }
}

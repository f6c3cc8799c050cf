/*
 * A one-argument lambda that fills a selection dialog's params with the calendar settings page.
 * The page has a show-calendar toggle, a calendar events entry and a calendar filter entry, each
 * wired to a listener that holds this action. Values come from the ShowMenuAction's preferences
 * and permission flag each time it is invoked. It also finds the scrim of the top sheet in the
 * host's dialog stack.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CalendarSettingsAction extends kotlin.jvm.internal.Lambda implements Function1 {
  public final ShowMenuAction context;
  public final ShowMenuAction settings;

    public CalendarSettingsAction(ShowMenuAction context) {
      super(1);
      this.context = context;
      // Both fields point to the same ShowMenuAction.
      this.settings = context;
    }

    @Override
    public Object invoke(Object value) {
      SelectionDialogBuilder.Params params = (SelectionDialogBuilder.Params)value;
      params.dismissFlag = false;
      params.setTitle(R.string.drawer_panel_calendar);
      boolean showCalendar = this.context.preferences.getBoolean("dralalio.launcher.key.SHOW_CALENDAR", true);
      SelectionDialogBuilder.Params.addSelectableItemWithText(params, "dralalio.launcher.key.SHOW_CALENDAR", R.string.pref_title_show_calendar, null, R.string.pref_summary_show_calendar, null, null, new CalendarListener(this), showCalendar, 52, null);
      // Events read as enabled only when the preference is on and calendar permission is held, so
      // a stored true still shows as disabled without permission.
      boolean calendarEventsEnabled = this.context.preferences.getBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false) && this.context.hasCalendarPermission;
      SelectionDialogBuilder.Params.addDefaultItem(params, "dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", R.string.calendar_events, null, calendarEventsEnabled ? R.string.enabled : R.string.disabled, null, ShowMenuAction.getIcon(this.context, R.drawable.ic_calendar_events), new EventsListener(this), false, 148, null);
      SelectionDialogBuilder.Params.addDefaultItem(params, "KEY_CALENDAR_FILTER", R.string.calendar_filter, null, R.string.pref_summary_show_calendar, null, ShowMenuAction.getIcon(this.context, R.drawable.ic_filter), new FilterListener(this), false, 148, null);
      return Unit.INSTANCE;
    }

    /**
     * The scrim of the sheet shown on top; null when none is.
     */
    public android.view.View getScrim() {
      final DialogPresenter<?> top = context.host.dialogManager.dialogStack.peek();
      return top instanceof BaseBottomSheet ? ((BaseBottomSheet<?>) top).getContainer() : null;
    }
}

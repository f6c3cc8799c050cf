package app.launcher;

import android.content.Context;

/**
 * Fills a preference screen's params with home-screen rows; configure casts its input to
 * SelectionDialogBuilder.Params and throws on any other type.
 */
public final class SettingsPageBuilder extends kotlin.jvm.internal.Lambda implements Callback {
    public final ShowMenuAction host;
    public final boolean showExtras;

    public SettingsPageBuilder(ShowMenuAction host, boolean showExtras) {
        super(1);
        this.host = host;
        this.showExtras = showExtras;
    }

    @Override
    public Object invoke(Object input) {
        SelectionDialogBuilder.Params params = (SelectionDialogBuilder.Params) input;
        params.dismissFlag = false;
        params.setTitle(2131820995);
        if (showExtras) {
            params.addItem(2131820996);
        }
        Context context = host.context;
        SelectionDialogBuilder.Params.addDefaultItem(params, "dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", 2131821019, null, 0, context.getString(2131820707, context.getString(2131820988), host.context.getString(2131821051)), ShowMenuAction.getIcon(host, 2131230896), new CalendarEventsClickHandler(this), false, 140, null);
        // The weather summary uses the enabled text only when the preference is on and
        // host.supportsExtras holds.
        SelectionDialogBuilder.Params.addDefaultItem(params, "KEY_WEATHER", 2131821067, null, (host.prefs.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false) && host.supportsExtras) ? 2131821141 : 2131821140, null, ShowMenuAction.getIcon(host, 2131231003), new WeatherClickHandler(this), false, 148, null);
        LauncherItem2 calendarWidget = host.home.widgetHost.launcher.createDragInfo();
        // createDragInfo may return null; then the row takes the other title, no summary, and the
        // handler gets null.
        SelectionDialogBuilder.Params.addDefaultItem(params, "KEY_WIDGETS", calendarWidget != null ? 2131821006 : 2131821005, null, 0, calendarWidget != null ? calendarWidget.title : null, ShowMenuAction.getIcon(host, 2131231030), new CalendarWidgetHost(this, calendarWidget), false, 140, null);
        // With the clock swapped for a widget, the clock row loses its toggle state and gets a
        // different handler.
        if (!host.home.clock.clockWidget.swapClockWithWidget) {
            SelectionDialogBuilder.Params.addSelectableItemWithText(params, "dralalio.launcher.key.SHOW_CLOCK", 2131821049, null, 0, null, null, new ClockToggleHandler(this), host.prefs.getBoolean("dralalio.launcher.key.SHOW_CLOCK", true), 60, null);
        } else {
            SelectionDialogBuilder.Params.addDefaultItem(params, "dralalio.launcher.key.SHOW_CLOCK", 2131821049, null, 2131821050, null, null, new ClockUnavailableClickHandler(this), false, 180, null);
        }
        // Without media support the row shows an unavailable summary instead of a toggle.
        if (host.home.widget.isMediaAvailable()) {
            SelectionDialogBuilder.Params.addSelectableItemWithText(params, "dralalio.launcher.key.SHOW_MEDIA_PLAYER", 2131821025, null, 2131821026, null, null, new MediaPlayerToggleHandler(this), host.prefs.getBoolean("dralalio.launcher.key.SHOW_MEDIA_PLAYER", true), 52, null);
        } else {
            SelectionDialogBuilder.Params.addDefaultItem(params, "dralalio.launcher.key.SHOW_MEDIA_PLAYER", 2131821025, null, 2131821027, null, null, new MediaPlayerUnavailableClickHandler(this), false, 180, null);
        }
        // A stored true counts only when host.supportsExtras also holds.
        boolean enableBattery = host.prefs.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false) && host.supportsExtras;
        SelectionDialogBuilder.Params.addDefaultItem(params, "dralalio.launcher.key.SHOW_BATTERY", 2131821048, null, enableBattery ? 2131821141 : 2131821140, null, null, new BatteryClickHandler(this), enableBattery, 52, null);
        SelectionDialogBuilder.Params.addDefaultItem(params, "KEY_MOVE_HOME_WIDGET", 2131821030, null, 0, null, null, new MoveHomeWidgetClickHandler(this), false, 188, null);
        // Appears only when extras are hidden, the opposite of the item added at the top.
        if (!showExtras) {
            SelectionDialogBuilder.Params.addDefaultItem(params, "KEY_SETTINGS_BUTTON", 2131821059, null, 0, null, ShowMenuAction.getIcon(host, 2131231082), new SettingsButtonClickHandler(this), false, 156, null);
        }
        return kotlin.Unit.INSTANCE;
    }
}

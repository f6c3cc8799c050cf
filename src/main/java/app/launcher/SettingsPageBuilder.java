/*
 * Fills a glance settings dialog when invoked with its Params object, reading preferences,
 * capability flags and home widget state from the host ShowMenuAction. Rows are added in a fixed
 * order after the title and optional header. Some rows switch between a toggle and an unavailable
 * entry depending on home state. Every row gets its own click handler, each constructed with this
 * builder.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import android.content.Context;

/**
 * Fills a preference screen's params with home-screen rows; configure casts its input to
 * SelectionDialogBuilder.Params and throws on any other type.
 */
public final class SettingsPageBuilder extends kotlin.jvm.internal.Lambda implements Function1 {
    public final ShowMenuAction host;
    public final boolean showExtras;

    public SettingsPageBuilder(ShowMenuAction host, boolean showExtras) {
        // Arity of one matches Function1, since invoke takes a single argument.
        super(1);
        this.host = host;
        this.showExtras = showExtras;
    }

    @Override
    public Object invoke(Object input) {
        SelectionDialogBuilder.Params params = (SelectionDialogBuilder.Params) input;
        params.dismissFlag = false;
        params.setTitle(R.string.glance_title);
        // The header row appears only when showExtras is true. The settings button at the end
        // appears only when it is false, so at most one of the two is added.
        if (showExtras) {
            params.addItem(R.string.glance_header);
        }
        Context context = host.context;
        SelectionDialogBuilder.Params.addDefaultItem(params, "dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", R.string.glance_calendar_events, null, 0, context.getString(R.string.glance_summary_pair, context.getString(R.string.glance_next_event), host.context.getString(R.string.glance_next_alarm)), ShowMenuAction.getIcon(host, 2131230896), new CalendarEventsClickHandler(this), false, 140, null);
        // Weather reads as on only if its preference, which defaults to false, is set and the host
        // supports extras. Otherwise it reads as off.
        SelectionDialogBuilder.Params.addDefaultItem(params, "KEY_WEATHER", R.string.glance_weather, null, (host.prefs.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false) && host.supportsExtras) ? R.string.glance_on : R.string.glance_off, null, ShowMenuAction.getIcon(host, R.drawable.glance_weather_icon), new WeatherClickHandler(this), false, 148, null);
        // createDragInfo may return null. In that case the row uses the add-widget label, has no
        // summary text, and the handler is given null.
        LaunchableItem calendarWidget = host.home.widgetHost.launcher.createDragInfo();
        SelectionDialogBuilder.Params.addDefaultItem(params, "KEY_WIDGETS", calendarWidget != null ? R.string.glance_widget : R.string.glance_add_widget, null, 0, calendarWidget != null ? calendarWidget.title : null, ShowMenuAction.getIcon(host, 2131231030), new CalendarWidgetHost(this, calendarWidget), false, 140, null);
        // When the clock is swapped with the widget, an unavailable row replaces the toggle. The
        // toggle's checked state comes from the preference, which defaults to true.
        if (!host.home.clock.clockWidget.swapClockWithWidget) {
            SelectionDialogBuilder.Params.addSelectableItemWithText(params, "dralalio.launcher.key.SHOW_CLOCK", R.string.glance_clock, null, 0, null, null, new ClockToggleHandler(this), host.prefs.getBoolean("dralalio.launcher.key.SHOW_CLOCK", true), 60, null);
        } else {
            SelectionDialogBuilder.Params.addDefaultItem(params, "dralalio.launcher.key.SHOW_CLOCK", R.string.glance_clock, null, R.string.glance_clock_unavailable, null, null, new ClockUnavailableClickHandler(this), false, 180, null);
        }
        // Without available media, an unavailable row replaces the media toggle, which otherwise
        // defaults to checked.
        if (host.home.widget.isMediaAvailable()) {
            SelectionDialogBuilder.Params.addSelectableItemWithText(params, "dralalio.launcher.key.SHOW_MEDIA_PLAYER", R.string.glance_media_player, null, R.string.glance_media_player_summary, null, null, new MediaPlayerToggleHandler(this), host.prefs.getBoolean("dralalio.launcher.key.SHOW_MEDIA_PLAYER", true), 52, null);
        } else {
            SelectionDialogBuilder.Params.addDefaultItem(params, "dralalio.launcher.key.SHOW_MEDIA_PLAYER", R.string.glance_media_player, null, R.string.glance_media_player_unavailable, null, null, new MediaPlayerUnavailableClickHandler(this), false, 180, null);
        }
        // Both conditions must hold, so a true preference with supportsExtras false still gives
        // off. The same flag sets the summary text and the row's boolean argument.
        boolean enableBattery = host.prefs.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false) && host.supportsExtras;
        SelectionDialogBuilder.Params.addDefaultItem(params, "dralalio.launcher.key.SHOW_BATTERY", R.string.glance_battery, null, enableBattery ? R.string.glance_on : R.string.glance_off, null, null, new BatteryClickHandler(this), enableBattery, 52, null);
        SelectionDialogBuilder.Params.addDefaultItem(params, "KEY_MOVE_HOME_WIDGET", R.string.glance_move_widget, null, 0, null, null, new MoveHomeWidgetClickHandler(this), false, 188, null);
        if (!showExtras) {
            SelectionDialogBuilder.Params.addDefaultItem(params, "KEY_SETTINGS_BUTTON", R.string.quick_action_settings, null, 0, null, ShowMenuAction.getIcon(host, R.drawable.glance_settings_icon), new SettingsButtonClickHandler(this), false, 156, null);
        }
        // Returns Unit because Function1 must return an object.
        return kotlin.Unit.INSTANCE;
    }
}

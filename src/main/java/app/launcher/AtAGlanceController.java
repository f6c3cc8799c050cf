/*
 * Drives the home page's glance header. The constructor builds the clock, alarm, label and
 * calendar parts and subscribes to preferences, minute ticks, battery and next-alarm broadcasts,
 * notification status and the Pro state. Each event ends in one of two paths: onTick renews the
 * shared header state and labels and rebinds the clock row, while refresh also reloads the glance
 * page and rebuilds the header row when its switches changed. The home adapter reads the rows
 * built here, and the media row follows the playing media notification.
 */
package app.launcher;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.BatteryManager;
import android.view.ViewGroup;

import dralalio.launcher.notification.NotificationListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The at-a-glance header of the home page, one on the environment: the widget placed on the home
 * page, the clock (or the widget in its place) with the next alarm, the battery and the media
 * player. It reads the sheet's switches while the home screen runs and gives the glance page its
 * rows. The parts are one object under the names the sheet uses.
 */
public final class AtAGlanceController extends BroadcastReceiver implements SharedPreferences.OnSharedPreferenceChangeListener, TickListener, NotificationDotsController.Listener, DialogHost.Listener {
    public final ActionHost host;
    /**
     * Every one of these names refers to this controller itself.
     */
    public final AtAGlanceController widgetHost = this, launcher = this, clock = this, widget = this;
    public ClockWidget clockWidget;
    public final AlarmState alarmState;
    public final Labels labels;
    public final CalendarEventReceiver calendar;
    /**
     * The glance page once it has loaded.
     */
    public AtAGlancePage page;
    private AlarmRowItem header;
    /**
     * The player of the playing media notification, or null.
     */
    public MediaControlPanel media;
    private Intent battery;

    public AtAGlanceController(ActionHost host) {
        this.host = host;
        this.clockWidget = new ClockWidget(host);
        this.alarmState = new AlarmState(this);
        // Built after the alarm state, which the labels read.
        this.labels = new Labels(host.context, alarmState);
        host.preferences.registerOnSharedPreferenceChangeListener(this);
        host.menu.addTickListener(this);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED);
        // For the battery filter this returns the last sticky battery broadcast, so the level is
        // known before the first change arrives.
        this.battery = host.context.registerReceiver(this, filter);
        this.calendar = new CalendarEventReceiver(this, host);
        host.notificationDots.getListeners().add(this);
        host.dialogHost.addListener(this);
        // Runs last, once the calendar that eventSlot reads exists.
        updateState();
    }

    /**
     * The placed widget, the first one stored; null when there is none.
     */
    public LaunchableItem createDragInfo() {
        final WidgetSizeParams params = host.widgetManager.getStore().first();
        // Only the first stored widget is used; an empty store gives null.
        return params != null ? new WidgetSizer(host, params) : null;
    }

    /**
     * The playing media come through the notification listener, so the player needs it.
     */
    public boolean isMediaAvailable() {
        return host.notificationDots.isListenerConnected();
    }

    /**
     * The header's rows as the switches set them: the clock row first.
     */
    public List<ActionTarget> getRows() {
        // Swapping the clock with the widget hides the clock row even when the clock switch is on.
        final boolean showClock = host.preferences.getBoolean("dralalio.launcher.key.SHOW_CLOCK", true) && !clockWidget.swapClockWithWidget;
        final boolean showDate = host.preferences.getBoolean("dralalio.launcher.key.SHOW_CALENDAR", true);
        // The row is rebuilt only when a switch changed, so an unchanged header keeps its
        // instance.
        if (header == null || header.showTitle != showClock || header.showLabel != showDate) {
            header = new AlarmRowItem(host, showClock, showDate, false, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        final List<ActionTarget> rows = new ArrayList<>();
        rows.add(header);
        // The media row needs both a player and its switch, which defaults to on.
        if (media != null && host.preferences.getBoolean("dralalio.launcher.key.SHOW_MEDIA_PLAYER", true)) {
            rows.add(media);
        }
        return rows;
    }

    /**
     * The battery as the header's badge: its level, the icon while charging; none unless the
     * switch is on and the Pro features are unlocked.
     */
    private BadgeInfo.Badge batteryBadge() {
        if (battery == null || !host.preferences.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false) || !host.dialogHost.getState().proUnlocked) {
            return null;
        }
        // Level over scale as a percent: level 45 of scale 50 gives 90. A scale of 0 is read as 1,
        // and a missing level gives -1 at scale 100.
        final int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        // The second argument is true while the device is plugged in, whatever the plug type.
        return new BadgeInfo.Badge(host.context.getString(R.string.glance_battery_level, level), battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
    }

    /**
     * The event the calendar reports as current, while the calendar events are on.
     */
    private TimeSlot eventSlot() {
        final EventWindow window = calendar != null ? calendar.getCurrentEventWindow() : null;
        // The calendar events switch defaults to off.
        if (window == null || !host.preferences.getBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false)) {
            return null;
        }
        return window.toSlot();
    }

    private void updateState() {
        final FluxState.FluxItem state = HomeStore.current.state;
        // Replaces the shared header state, keeping its app notifications and renewing only the
        // event and battery parts.
        HomeStore.current.state = new FluxState.FluxItem(eventSlot(), state.appNotifications, batteryBadge());
    }

    /**
     * The current calendar event changed.
     */
    public void notifyChanged() {
        onTick(System.currentTimeMillis());
    }

    /**
     * A part of the header was turned on or off from the sheet: the calendar (1) reads its events
     * again, then the header shows it.
     */
    public void update(long part, boolean on) {
        if (part == 1L) {
            // A null intent makes the calendar read its events again.
            calendar.onReceive(host.context, null);
        }
        refresh();
    }

    /**
     * Reads everything again and shows it: the page's rows and the clock row's texts.
     */
    public void refresh() {
        updateState();
        labels.update();
        if (page != null) {
            page.refreshItems();
        }
        // Called for its effect: it rebuilds the header row that showHeader then puts into the
        // list.
        getRows();
        showHeader();
    }

    /**
     * The clock row compares equal to any other, so the shown list gets this one and its view is
     * bound again.
     */
    @SuppressWarnings("unchecked")
    private void showHeader() {
        // The home adapter's own list is changed in place; only the first clock row is replaced,
        // and a list without one is left alone.
        final List<ActionTarget> items = (List<ActionTarget>) host.navigator.homeAdapter.items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof AlarmRowItem) {
                items.set(i, header);
                host.navigator.homeAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Follows the media notification that carries a session: a new one gets its player, a
     * removed one takes it away.
     */
    private void updateMedia() {
        final NotificationListener listener = NotificationListener.instance;
        NotificationItem playing = null;
        if (listener != null) {
            for (final NotificationItem item : listener.listenerState.all()) {
                // The first media notification that carries a session token is the one followed.
                if (item.isMedia() && item.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) != null) {
                    playing = item;
                    break;
                }
            }
        }
        // The same notification keeps its player and only takes in the newer notification, without
        // a refresh.
        if (media != null && playing != null && media.mediaNotification.isSameAs(playing)) {
            media.mediaNotification = playing;
            return;
        }
        if (media != null) {
            // The old player stops listening and leaves the registry before a new one is made.
            media.controller.unregisterCallback(media.controllerCallback);
            host.registry.entries.remove(media);
            media = null;
        }
        if (playing != null) {
            final MediaSession.Token token = playing.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION);
            // The player takes the notification's id and controls the session through the token.
            media = new MediaControlPanel(host, new PlayerFactory.PlayerParams(new MediaController(host.context, token), playing.statusBarNotification.getId(), playing));
        }
        refresh();
    }

    @Override
    public void onStatusChanged(PackageUserKey key, boolean active) {
        updateMedia();
    }

    /**
     * The Pro state changed: the battery follows it.
     */
    @Override
    public void onLifecycleStart(DialogHostState state) {
        refresh();
    }

    @Override
    public void onBadgeChanged(BadgeTracker.Change change) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET".equals(key)) {
            // Rebuilt before the refresh below, so getRows reads the new swap setting.
            clockWidget = new ClockWidget(host);
        }
        if ("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET".equals(key) || "dralalio.launcher.key.SHOW_CLOCK".equals(key)
                || "dralalio.launcher.key.SHOW_BATTERY".equals(key) || "dralalio.launcher.key.SHOW_MEDIA_PLAYER".equals(key)
                || "dralalio.launcher.key.SHOW_CALENDAR".equals(key) || "dralalio.launcher.key.WEATHER_ENABLED".equals(key)) {
            refresh();
        } else if ("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED".equals(key)) {
            // Turning the calendar events switch needs the events read again before the refresh.
            calendar.onReceive(host.context, null);
            refresh();
        }
    }

    @Override
    public void onTick(long now) {
        // A tick skips the page reload and row rebuild that refresh does; it rebinds the existing
        // clock row.
        updateState();
        labels.update();
        showHeader();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only battery broadcasts replace the stored intent; a next-alarm change just triggers the
        // tick below, which shows both.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            battery = intent;
        }
        onTick(System.currentTimeMillis());
    }
}

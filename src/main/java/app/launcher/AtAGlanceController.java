package app.launcher;

/**
 * The at-a-glance header of the home page as its settings sheet reads it: the widget placed on
 * the home page, the clock (or the widget in its place) and the media player. The parts are one
 * object under the names the sheet uses.
 */
public final class AtAGlanceController {
    public final ActionHost host;
    public final AtAGlanceController widgetHost = this, launcher = this, clock = this, widget = this;
    public final ClockWidget clockWidget;

    public AtAGlanceController(ActionHost host) {
        this.host = host;
        this.clockWidget = new ClockWidget(host);
    }

    /**
     * The placed widget, the first one stored; null when there is none.
     */
    public LauncherItem2 createDragInfo() {
        final WidgetSizeParams params = host.widgetManager.getStore().first();
        return params != null ? new WidgetSizer(host, params) : null;
    }

    /**
     * The playing media come through the notification listener, so the player needs it.
     */
    public boolean isMediaAvailable() {
        return host.notificationDots.isListenerConnected();
    }
}

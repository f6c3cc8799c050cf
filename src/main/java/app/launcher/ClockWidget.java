/*
 * Reads the swap flag once at construction, defaulting to false, so a later change to the
 * preference needs a new instance.
 */
package app.launcher;

/**
 * The clock of the at-a-glance header: whether a widget shows in its place.
 */
public final class ClockWidget {
    public final ActionHost settings;
    public final boolean swapClockWithWidget;

    public ClockWidget(ActionHost settings) {
        this.settings = settings;
        this.swapClockWithWidget = settings.preferences.getBoolean("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET", false);
    }
}

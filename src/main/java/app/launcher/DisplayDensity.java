/*
 * Wraps an ActionHost: listeners go straight into the host's scroll-info listener list, and
 * applyDisplayConfig makes that scroll info notify them. Whether the device has app widgets is
 * read from the package manager once, in the constructor, and kept in an immutable Permissions
 * value.
 */
package app.launcher;

import android.content.pm.PackageManager;

/**
 * The display setup of the home list: pages that lay out by the list's metrics listen to it, and
 * it tells which optional entries the device supports.
 */
public final class DisplayDensity {
    public final ActionHost host;
    private final Permissions permissions;

    public DisplayDensity(ActionHost host) {
        this.host = host;
        this.permissions = new Permissions(host.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS));
    }

    public void addListener(Listener listener) {
        // The list belongs to the host, so every instance on the same host adds to and notifies
        // the same set.
        host.scrollInfo.listeners.add(listener);
    }

    public Permissions getPermissions() {
        return permissions;
    }

    /**
     * Lays the listeners out again with the current metrics.
     */
    public static void applyDisplayConfig(DisplayDensity density, boolean animate, int mask) {
        density.host.scrollInfo.notifyChanged();
    }

    public interface Listener extends ScrollInfo.ScrollListener {
    }

    /**
     * hasAppWidgets: the device hosts app widgets, so the widgets entry is offered.
     */
    public static final class Permissions {
        public final boolean hasAppWidgets;

        public Permissions(boolean hasAppWidgets) {
            this.hasAppWidgets = hasAppWidgets;
        }
    }
}

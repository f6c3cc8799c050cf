/*
 * Wraps the host's context so callers can ask whether location is on. The answer is read fresh
 * from LocationManager on each call.
 */
package app.launcher;

import android.content.Context;
import android.location.LocationManager;

/**
 * What the device offers the launcher: whether its location is turned on.
 */
public final class DeviceInfo {
    public final LocationState locationState;

    public DeviceInfo(ActionHost host) {
        this.locationState = new LocationState(host.context);
    }

    public static final class LocationState {
        public final Context context;

        public LocationState(Context context) {
            this.context = context;
        }

        public boolean isAvailable() {
            final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // With no LocationManager, location counts as off.
            if (manager == null) {
                return false;
            }
            // Location counts as on when at least one of the two providers is on, for example
            // network on and GPS off. isLocationEnabled exists only from API 28, hence the check.
            return SdkLevels.atLeastP ? manager.isLocationEnabled()
                    : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }
}

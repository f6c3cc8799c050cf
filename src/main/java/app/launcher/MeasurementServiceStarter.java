/*
 * When run, asks MeasurementLauncher to start the measurement service component. The component
 * name pairs the host context's own package name with a fixed service class name, so it targets
 * the service inside this app.
 */
package app.launcher;

import android.content.ComponentName;

public final class MeasurementServiceStarter
        implements Runnable {
    public final MeasurementHost host;

    public MeasurementServiceStarter(
            MeasurementHost host
    ) {
        this.host = host;
    }

    @Override public final void run() {
        MeasurementLauncher.startService(
                host.context,
                new ComponentName(
                        host.context.getApplicationInfo().packageName,
                        "com.google.android.gms.measurement.AppMeasurementService"
        ));
    }
}

// Stand-in for the Play services measurement SDK (not served here): starts the
// measurement service.
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class MeasurementLauncher {
    public static void startService(Context context, ComponentName name) {
        context.startService(new Intent().setComponent(name));
    }
}

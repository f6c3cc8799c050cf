// Stand-in for the Play services measurement SDK (not served here): the analytics host
// that loads the measurement service and runs tasks against it.
package app.launcher;

import android.content.Context;
import android.util.Log;

public class AnalyticsHost {
    public static boolean forceLocal;
    public String appId;
    public MeasurementProxy proxy;

    // Only a package and an origin that are both known are handed to the service.
    public static boolean isLocalCompatible(String packageName, String origin) {
        return packageName != null && origin != null;
    }

    public static void maybeInit(Context context) {
    }

    public void logException(Exception e, boolean a, boolean b) {
        Log.w("AnalyticsHost", "Measurement service call failed", e);
    }

    public abstract class ConditionalTask implements Runnable {
        public final long timestamp = System.currentTimeMillis();

        public ConditionalTask(boolean logged) {
        }
    }
}

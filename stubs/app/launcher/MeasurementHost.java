// Stand-in for the Play services measurement SDK (not served here): the context the
// measurement service runs in.
package app.launcher;

import android.content.Context;

public class MeasurementHost {
    public Context context;
}

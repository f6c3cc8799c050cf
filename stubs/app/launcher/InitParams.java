// Stand-in for the Play services measurement SDK (not served here): what the measurement
// service is initialized with.
package app.launcher;

import android.os.Bundle;

public final class InitParams {
    public final long sdkVersion;
    public final int moduleVersion;
    public final boolean localPreferred;
    public final String appId;
    public final String packageName;
    public final String origin;
    public final Bundle params;

    public InitParams(long sdkVersion, int moduleVersion, boolean localPreferred, String appId, String packageName, String origin, Bundle params) {
        this.sdkVersion = sdkVersion;
        this.moduleVersion = moduleVersion;
        this.localPreferred = localPreferred;
        this.appId = appId;
        this.packageName = packageName;
        this.origin = origin;
        this.params = params;
    }
}

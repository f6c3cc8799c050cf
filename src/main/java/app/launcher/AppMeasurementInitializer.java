/*
 * Loads the measurement dynamite module, stores the service it yields on the host as `proxy`, and
 * then calls initialize on that service with version details and launch data. The package name,
 * origin and the host's app id are forwarded only when `AnalyticsHost.isLocalCompatible` accepts
 * the package and origin; otherwise nulls go in their place. If loading fails, the failure is
 * logged, `proxy` is set to null and initialize is not called. Any other exception in `run` is
 * logged with the same flags.
 */
package app.launcher;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.dynamite.DynamiteModule;

import java.util.Objects;

public final class AppMeasurementInitializer extends AnalyticsHost.ConditionalTask {
  public final Context context;
  public final AnalyticsHost host;
  public final String origin;
  public final String packageName;
  public final Bundle params;
  @Override
  public final void run() {
    int preferHighest;
    try {
      MeasurementProxy proxy = null;
      // This single check decides all three forwarded values, so they are either all set or all
      // null.
      boolean localCompatible = AnalyticsHost.isLocalCompatible(this.packageName, this.origin);
      String forwardedPackage = localCompatible ? this.packageName : null;
      String forwardedOrigin = localCompatible ? this.origin : null;
      String forwardedAppId = localCompatible ? this.host.appId : null;
      AnalyticsHost.maybeInit(this.context);
      // preferHighest picks the DynamiteModule loading policy below and also the rule used to choose the
      // version.
      if (AnalyticsHost.forceLocal || forwardedPackage != null) {
        preferHighest = 1;
      } else {
        preferHighest = 0;
      }
      AnalyticsHost analyticsHost = this.host;
      Objects.requireNonNull(analyticsHost);
      try {
        // On a `LoadingException`, `proxy` stays null, so the host's field is cleared and the null
        // check below ends the run.
        proxy = ServiceStub.asInterface(DynamiteModule.load(
            this.context, preferHighest != 0 ? DynamiteModule.PREFER_HIGHEST_OR_LOCAL_VERSION : DynamiteModule.PREFER_LOCAL,
            "com.google.android.gms.measurement.dynamite").instantiate(
            "com.google.android.gms.measurement.internal.AppMeasurementDynamiteService"));
      } catch (DynamiteModule.LoadingException e) {
        analyticsHost.logException(e, true, false);
      }
      // This is assigned even when `proxy` is null, which replaces any service set by an earlier
      // run.
      analyticsHost.proxy = proxy;
      if (this.host.proxy == null) {
        return;
      }
      String moduleName = "com.google.android.gms.measurement.dynamite";
      int localVersion = DynamiteModule.getLocalVersion(this.context, moduleName);
      boolean localPreferred = false;
      int remoteVersion = DynamiteModule.getRemoteVersion(this.context, moduleName);
      // For example, with preferHighest set, local 5 and remote 7 give 7. Without preferHighest, local 5 is used whenever
      // it is above zero.
      int max = preferHighest != 0 ? Math.max(localVersion, remoteVersion) : localVersion > 0 ?
          localVersion : remoteVersion;
      // With preferHighest set, the flag is true when the remote version is older than the local one. Without
      // preferHighest, it is true whenever a local version exists.
      int localPreferredFlag = (preferHighest != 0 ? remoteVersion < localVersion : localVersion > 0) ?
          1 : 0;
      if (localPreferredFlag != 0) {
        localPreferred = true;
      }
      // Arguments go in this order: a fixed long, the chosen version, the flag, then the app id,
      // package, origin and the caller's bundle.
      InitParams initParams =
          new InitParams(33025L, max, localPreferred, forwardedAppId, forwardedPackage, forwardedOrigin, this.params);
      MeasurementProxy service = this.host.proxy;
      // `timestamp` is inherited from `ConditionalTask`, not set in this class.
      service.initialize(com.google.android.gms.dynamic.ObjectWrapper.wrap(this.context),
                                                initParams, this.timestamp);
    } catch (Exception e) {
      this.host.logException(e, true, false);
    }
  }
  public AppMeasurementInitializer(AnalyticsHost analyticsHost, String packageName, String origin, Context context, Bundle params) {
    // This is a qualified superclass call, so `analyticsHost` becomes the enclosing instance of
    // the inner `ConditionalTask`.
    analyticsHost.super(true);
    this.host = analyticsHost;
    this.packageName = packageName;
    this.origin = origin;
    this.context = context;
    this.params = params;
  }
}

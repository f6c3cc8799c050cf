package app.launcher;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.dynamite.DynamiteModule;

import java.util.Objects;

/**
 * Connects to the measurement dynamite service and initializes it, logging exceptions through the
 * host rather than throwing them from run.
 */
public final class AppMeasurementInitializer extends AnalyticsHost.ConditionalTask {
  public final Context context;
  public final AnalyticsHost host;
  public final String origin;
  public final String packageName;
  public final Bundle params;
  @Override
  public final void run() {
    int i;
    try {
      MeasurementProxy proxy = null;
      boolean localCompatible = AnalyticsHost.isLocalCompatible(this.packageName, this.origin);
      // Package name, origin and app id are forwarded only when isLocalCompatible accepts the
      // pair. Otherwise all three stay null.
      String str2 = localCompatible ? this.packageName : null;
      String str3 = localCompatible ? this.origin : null;
      String str4 = localCompatible ? this.host.appId : null;
      AnalyticsHost.maybeInit(this.context);
      // i picks the DynamiteModule loading policy below and also the rule used to choose the
      // version.
      if (AnalyticsHost.forceLocal || str2 != null) {
        i = 1;
      } else {
        i = 0;
      }
      AnalyticsHost analyticsHost = this.host;
      Objects.requireNonNull(analyticsHost);
      try {
        Context context = this.context;
        proxy = ServiceStub.asInterface(DynamiteModule.load(
            context, i != 0 ? DynamiteModule.PREFER_HIGHEST_OR_LOCAL_VERSION : DynamiteModule.PREFER_LOCAL,
            "com.google.android.gms.measurement.dynamite").instantiate(
            "com.google.android.gms.measurement.internal.AppMeasurementDynamiteService"));
      } catch (DynamiteModule.LoadingException e) {
        // A loading failure leaves proxy null, and run then returns without initializing.
        analyticsHost.logException(e, true, false);
      }
      analyticsHost.proxy = proxy;
      if (this.host.proxy == null) {
        AnalyticsHost analyticsHost2 = this.host;
        String str5 = analyticsHost2.appId;
        return;
      }
      Context context2 = this.context;
      String str6 = "com.google.android.gms.measurement.dynamite";
      int localVersion = DynamiteModule.getLocalVersion(context2, str6);
      Context context3 = this.context;
      boolean z = false;
      int remoteVersion = DynamiteModule.getRemoteVersion(context3, str6);
      // For example, with i set, local 5 and remote 7 give 7. Without i, local 5 is used whenever
      // it is above zero.
      int max = i != 0 ? Math.max(localVersion, remoteVersion) : localVersion > 0 ?
          localVersion : remoteVersion;
      // With i set, the flag is true when the remote version is older than the local one. Without
      // i, it is true whenever a local version exists.
      int i2 = (i != 0 ? remoteVersion < localVersion : localVersion > 0) ?
          1 : 0;
      if (i2 != 0) {
        z = true;
      }
      InitParams initParams =
          new InitParams(33025L, max, z, str4, str2, str3, this.params);
      MeasurementProxy iAppMeasurementDynamiteService = this.host.proxy;
      Context context4 = this.context;
      iAppMeasurementDynamiteService.initialize(com.google.android.gms.dynamic.ObjectWrapper.wrap(context4),
                                                initParams, this.timestamp);
    } catch (Exception e2) {
      this.host.logException(e2, true, false);
    }
  }
  public AppMeasurementInitializer(AnalyticsHost analyticsHost, String str, String str2, Context context2, Bundle bundle) {
    analyticsHost.super(true);
    this.host = analyticsHost;
    this.packageName = str;
    this.origin = str2;
    this.context = context2;
    this.params = bundle;
  }
}

/*
 * A task that, when run, clears a conditional user property through the host's proxy, using the
 * name, origin and bundle it was built with.
 */
package app.launcher;

import android.os.Bundle;

public final class ClearUserPropertyTask extends AnalyticsHost.ConditionalTask {
    public final AnalyticsHost analytics;
    public final String name;
    public final String origin;
    public final Bundle params;

    public ClearUserPropertyTask(AnalyticsHost analytics, String name, String origin, Bundle bundle) {
        // ConditionalTask is an inner class of AnalyticsHost, so its constructor is invoked on the
        // given host instance.
        analytics.super(true);
        this.analytics = analytics;
        this.name = name;
        this.origin = origin;
        this.params = bundle;
    }

    @Override
    public final void run() {
        this.analytics.proxy.clearConditionalUserProperty(name, origin, params);
    }
}

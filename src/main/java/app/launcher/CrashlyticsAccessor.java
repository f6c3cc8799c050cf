/*
 * Holds a CrashlyticsCore and fetches the registered accessor from the default AppRegistry's
 * container, making sure the registry is initialized before the lookup.
 */
package app.launcher;

import java.util.Objects;

public class CrashlyticsAccessor {
    public final CrashlyticsCore core;

    public CrashlyticsAccessor(CrashlyticsCore core) {
        this.core = core;
    }

    public static CrashlyticsAccessor getInstance() {
        AppRegistry appRegistry = AppRegistry.getDefault();
        appRegistry.ensureInitialized();
        CrashlyticsAccessor accessor =
                appRegistry.container.get(CrashlyticsAccessor.class);

        // A missing component throws NullPointerException carrying this message.
        Objects.requireNonNull(accessor, "FirebaseCrashlytics component is not present.");
        return accessor;
    }
}

package ninja.sesame.lib.bridge.v1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import java.util.Collections;
import java.util.List;

/*
 * Stand-in for the Sesame bridge library (ninja.sesame.lib.bridge.v1), which is not served: the
 * launcher's side of the link to the separate Sesame search app. That app cannot be reached here,
 * so a connection is never made, the integration reads as off and Sesame knows no shortcuts.
 */
public final class SesameFrontend {
    private SesameFrontend() {
    }

    /**
     * Starts connecting to the Sesame app; with no app to answer, onConnect is never called.
     */
    public static void init(Context context, SesameInitOnComplete callback) {
    }

    public static void disconnect(Context context) {
    }

    /**
     * Whether the user turned the launcher integration on inside the Sesame app.
     */
    public static boolean getIntegrationState(Context context) {
        return false;
    }

    public static List<SesameShortcut> getRecentComponentShortcuts(ComponentName component, boolean includeApp, int limit) {
        return Collections.emptyList();
    }

    /**
     * The system shortcut behind a Sesame shortcut, when it is one.
     */
    public static ShortcutInfo getShortcutInfo(Context context, SesameShortcut shortcut) {
        return null;
    }

    /**
     * Marks an intent as sent by a launcher that Sesame trusts; without the app there is nothing
     * to mark it with.
     */
    public static void addPackageAuth(Context context, Intent intent) {
    }
}

package ninja.sesame.lib.bridge.v1;

import android.content.Intent;

/*
 * Stand-in for the Sesame bridge library, which is not served (see SesameFrontend): one way to
 * open a Sesame shortcut.
 */
public final class ShortcutAction {
    public final Intent intent;

    public ShortcutAction(Intent intent) {
        this.intent = intent;
    }
}

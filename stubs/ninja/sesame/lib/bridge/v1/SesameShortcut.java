package ninja.sesame.lib.bridge.v1;

import android.net.Uri;

import java.util.List;

/*
 * Stand-in for the Sesame bridge library, which is not served (see SesameFrontend): a shortcut
 * that the Sesame app offers, with the ways to open it.
 */
public final class SesameShortcut {
    public final String id;
    public final String type;
    public final String packageName;
    public final String componentName;
    public final String plainLabel;
    public final Uri iconUri;
    public final List<ShortcutAction> actions;

    public SesameShortcut(String id, String type, String packageName, String componentName, String plainLabel, Uri iconUri, List<ShortcutAction> actions) {
        this.id = id;
        this.type = type;
        this.packageName = packageName;
        this.componentName = componentName;
        this.plainLabel = plainLabel;
        this.iconUri = iconUri;
        this.actions = actions;
    }
}

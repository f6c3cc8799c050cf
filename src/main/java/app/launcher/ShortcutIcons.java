/*
 * Resolves a Drawable for a shortcut in a fixed order. Contact types get a generated icon, and a
 * URI is decoded from its content stream. Every other or failed case falls back to the application
 * icon of a package, which may itself be null.
 */
package app.launcher;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;

/**
 * Icons of Sesame shortcuts: the one at the shortcut's icon address, else that of its app.
 */
public final class ShortcutIcons {
    private ShortcutIcons() {
    }

    /**
     * A shortcut of a contact type (sms, call, email) shows that type's icon in its app's colour;
     * another type shows the icon of its app.
     */
    public static Drawable forType(ActionHost host, String type, String packageName) {
        // type must not be null, because a Java switch on a null String throws
        // NullPointerException.
        switch (type) {
            case "sms":
            case "call":
            case "email":
                return IconFactory.createContactIcon(host, type, packageName);
            default:
                return appIcon(host, packageName);
        }
    }

    public static Drawable fromUri(ActionHost host, Uri uri, String iconPackage, String packageName) {
        if (uri != null) {
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream stream = host.context.getContentResolver().openInputStream(uri)) {
                if (stream != null) {
                    Drawable drawable = Drawable.createFromStream(stream, uri.toString());
                    if (drawable != null) {
                        return drawable;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        // iconPackage wins over packageName when both are given.
        return appIcon(host, iconPackage != null ? iconPackage : packageName);
    }

    static Drawable appIcon(ActionHost host, String packageName) {
        // An empty or missing name, or an uninstalled package, gives null rather than an
        // exception.
        if (packageName == null || packageName.isEmpty()) {
            return null;
        }
        try {
            return host.context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

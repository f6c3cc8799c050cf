/*
 * Builds launcher icon drawables. createIconDrawable first tries the icon URI, loading
 * android.resource URIs through resolveResourceDrawable and content URIs as bitmaps, then falls
 * back to a letter icon from the title or a placeholder shape. Colors come from resolveColor,
 * which reads a cached color for the key and the user's serial number, with listForeground as the
 * default. createCommonIcon and createContactIcon place a drawable in a padded icon with
 * listBackground as its second color.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import dralalio.launcher.util.SwitchCaseException;

import java.util.List;

public final class IconFactory {

    /**
     * Accepts android.resource URIs in two shapes: one path segment holding a numeric id, or type
     * and name segments, e.g. /drawable/ic_x is looked up as name ic_x, type drawable, package
     * taken from the authority. Returns null when there is no authority and throws
     * IllegalArgumentException for any other shape or a failed lookup.
     */
    public static final Drawable resolveResourceDrawable(Context baseContext, Uri uri) {
        Context context;

        String authority = uri.getAuthority();
        if (authority == null) {
            return null;
        }

        // The app's own package uses the base context directly; other authorities need a package
        // context so that package's resources are searched.
        if (authority.equals(baseContext.getPackageName())) {
            context = baseContext;
        } else {
            try {
                context = baseContext.createPackageContext(authority, 0);
            } catch (PackageManager.NameNotFoundException exception) {
                // An authority that begins with the app's package name but cannot be opened as a
                // package still falls back to the base context instead of failing.
                boolean found = authority.startsWith(baseContext.getPackageName());
                if (!found) {
                    throw new IllegalArgumentException("Failed to obtain context or unrecognized Uri format for: " + uri, exception);
                } else {
                    context = baseContext;
                }
            }
        }

        int resId;
        List<String> pathSegments = uri.getPathSegments();
        int size = pathSegments.size();
        if (size == 1) {
            try {
                resId = Integer.parseInt(pathSegments.get(0));
            } catch (NumberFormatException exception) {
                throw new IllegalArgumentException("Unrecognized Uri format: " + uri, exception);
            }
        } else if (size == 2) {
            String host = uri.getAuthority();
            String segment = pathSegments.get(0);
            String resourceName = pathSegments.get(1);
            resId = context.getResources().getIdentifier(resourceName, segment, host);
            if (resId == 0) {
                // getIdentifier returns 0 when nothing matches, so the platform's android package
                // is tried before giving up.
                resId = Resources.getSystem().getIdentifier(resourceName, segment, "android");
            }
            if (resId == 0) {
                throw new IllegalArgumentException("Failed to find resource id for: " + uri);
            }
        } else {
            throw new IllegalArgumentException("Unrecognized Uri format: " + uri);
        }

        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, resId);
        return drawable;
    }

    /**
     * mutate() keeps later state changes made through the padded icon from reaching other
     * drawables loaded from the same resource. The fill is the key's cached color or
     * listForeground, passed with listBackground and 2.0 through ColorTools.ensureContrast before
     * wrapping.
     */
    public static final Drawable createCommonIcon(ActionHost actionContext, Drawable baseDrawable, String primaryColorKey) {
        Context context = actionContext.context;
        Drawable wrapped = androidx.core.graphics.drawable.DrawableCompat.wrap(baseDrawable);
        Drawable drawable = wrapped.mutate();
        Integer color = resolveColor(actionContext, primaryColorKey);
        int fill = color == null ? androidx.core.content.ContextCompat.getColor(context, R.color.listForeground) : color;
        int stroke = androidx.core.content.ContextCompat.getColor(context, R.color.listBackground);
        int fittedFill = ColorTools.ensureContrast(fill, stroke, true, 2.0d);
        return new PaddedIconDrawable(context, drawable, fittedFill, stroke, 0.0f, 16);
    }

    /**
     * Returns null for a null key, for a missing cache entry and for a stored value of 0, so
     * callers treat a stored 0 like no color and use listForeground.
     */
    public static final Integer resolveColor(ActionHost actionContext, String primaryColorKey) {
        if (primaryColorKey == null) {
            return null;
        }
        Integer intOrDefault = actionContext.database.getCacheStorage().findColor(primaryColorKey, actionContext.userManager.serialNumber);
        return (intOrDefault == null || intOrDefault.intValue() != 0) ? intOrDefault : null;
    }

    public static final Drawable createIconDrawable(ActionHost actionContext, Uri iconUri, CharSequence title, String primaryColorKey) {
        Context context = actionContext.context;
        int stroke = androidx.core.content.ContextCompat.getColor(context, R.color.listBackground);
        Drawable drawable = null;
        if (iconUri != null) {
            Context iconContext = actionContext.context;
            try {
                String scheme = iconUri.getScheme();
                if (scheme != null) {
                    // Each case re-checks the scheme with equals, so only android.resource and
                    // content load anything; any other scheme, a null scheme or a null result
                    // leaves drawable null and reaches the fallback.
                    switch (scheme.hashCode()) {
                        case -368816979:
                            if (scheme.equals("android.resource")) {
                                Drawable resourceDrawable = resolveResourceDrawable(iconContext, iconUri);
                                if (resourceDrawable == null) {
                                    break;
                                } else if (iconUri.getBooleanQueryParameter("commonIcon", false)) {
                                    drawable = createCommonIcon(actionContext, resourceDrawable, primaryColorKey);
                                } else {
                                    drawable = new ScaledDrawable(resourceDrawable, 0.9166667f);
                                }
                            }
                            break;
                        case 951530617:
                            if (scheme.equals("content")) {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(iconContext.getContentResolver(), iconUri);
                                if (bitmap == null) {
                                    break;
                                } else {
                                    drawable = new ScaledBitmapDrawable(bitmap, 0.9166667f);
                                }
                            }
                            break;
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                drawable = null;
            }
        }

        if (drawable != null) {
            return drawable;
        }

        // Without a first letter the placeholder shape is drawn in listForeground; primaryColorKey
        // is not consulted on this path.
        Character firstLetter = TextHelpers.firstLetter(title);
        if (firstLetter == null) {
            Drawable placeholderIcon = context.getDrawable(R.drawable.ic_shape_42);
            int fill = androidx.core.content.ContextCompat.getColor(context, R.color.listForeground);
            return new PaddedIconDrawable(context, placeholderIcon, fill, stroke, 0.0f, 16);
        }

        Integer color = resolveColor(actionContext, primaryColorKey);
        int baseColor = color == null ? androidx.core.content.ContextCompat.getColor(context, R.color.listForeground) : color;
        // textColor is read only after compute() has run on the holder built from the background
        // color.
        TextColorHolder textContrast = new TextColorHolder(baseColor);
        textContrast.compute();
        int textColor = textContrast.textColor;
        return new LetterIconDrawable(context, firstLetter, textColor, baseColor, null, false, 48);
    }

    /**
     * Each supported action maps to its own drawable and goes through createCommonIcon. Any other
     * action throws SwitchCaseException, and a null action throws NullPointerException from the
     * string switch.
     */
    public static final Drawable createContactIcon(ActionHost actionContext, String action, String primaryColorKey) {
        Context context = actionContext.context;
        int iconRes;
        switch (action) {
            case "sms":
                iconRes = R.drawable.ic_sms;
                return createCommonIcon(actionContext, context.getDrawable(iconRes), primaryColorKey);
            case "call":
                iconRes = R.drawable.ic_call;
                return createCommonIcon(actionContext, context.getDrawable(iconRes), primaryColorKey);
            case "email":
                iconRes = R.drawable.ic_email;
                return createCommonIcon(actionContext, context.getDrawable(iconRes), primaryColorKey);
            default:
                throw new SwitchCaseException(action);
        }
    }
}

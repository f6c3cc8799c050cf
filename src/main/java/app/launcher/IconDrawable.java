/*
 * Wraps the drawable the context resolves for a resource id, for use wherever a DrawableWrapper is
 * expected.
 */
package app.launcher;

import android.content.Context;

/**
 * A drawable resource of the app, shown as a page's icon.
 */
public final class IconDrawable extends androidx.appcompat.graphics.drawable.DrawableWrapper {
    public IconDrawable(Context context, int resId) {
        super(context.getDrawable(resId));
    }
}

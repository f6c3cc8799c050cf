package app.launcher;

import android.graphics.drawable.Drawable;

public final class CachedImageDrawable extends ImageShortcutItem {
    @Override
    public Drawable loadDrawable() {
        ImageHolder image;
        try {
            image = this.launcher.prefs.getCache().get(this.key.id);
        } catch (Exception ignored) {
            image = null;
        }

        return (image == null || image.bytes == null) ? null : AdaptiveIconShapeManager.Companion.fromBytes(image.bytes);
    }

    public CachedImageDrawable(ActionContext actionContext, ImageHolder image) {
        super(actionContext, image);
    }
}

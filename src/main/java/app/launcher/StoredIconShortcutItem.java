/*
 * A shortcut whose icon is read from the database by its key's id and decoded from the stored
 * bytes on each load.
 */
package app.launcher;

import android.graphics.drawable.Drawable;

public final class StoredIconShortcutItem extends ShortcutItem {
    @Override
    public Drawable loadDrawable() {
        ItemData image;
        try {
            image = this.launcher.database.shortcutDao().getById(this.key.id);
        } catch (Exception ignored) {
            image = null;
        }

        // A failed lookup, a missing row or absent bytes all yield null rather than an exception.
        return (image == null || image.bytes == null) ? null : AdaptiveIconShapeManager.Companion.fromBytes(image.bytes);
    }

    public StoredIconShortcutItem(ActionHost actionContext, ItemData image) {
        super(actionContext, image);
    }
}

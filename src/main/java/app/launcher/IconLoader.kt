/*
 * Draws a drawable into a square ARGB bitmap of iconSizePx. The shape path from
 * AdaptiveIconShapeManager, given in a 100-unit box, is scaled to that size. Adaptive icons are
 * clipped to the shape, and other icons may be set on a white copy of it. Icons of another user
 * get the system's user badge. load and decorateIcon both wrap the bitmap in BitmapHolderDrawable;
 * decorateIcon first tries an icon pack's drawable for the item's activity.
 */
package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.UserHandle

/**
 * Renders icons the way the launcher shows them, at the size of the icon setting and in the shape
 * of the shape setting.
 */
class IconLoader(
    val context: Context,
    val shapeManager: AdaptiveIconShapeManager,
    val repository: IconRepository,
    val iconDpi: Int,
    val iconSizePx: Int
) {
    val packageManager: PackageManager = context.packageManager

    /**
     * Whether non-adaptive icons are reshaped comes from the shape manager's setting, and badging
     * is always on.
     */
    fun load(icon: Drawable, user: UserHandle?): Drawable =
        BitmapHolderDrawable(createBitmap(icon, user, shapeManager.isReshapeNonAdaptiveIcons(), true))

    /**
     * An adaptive icon is cut to the shape, its layers spread so that the 72 of their 108 units
     * inside the mask fill the icon. With reshape any other icon sits at 70% on a white shape of its
     * own; without, it fills the icon. With badge an icon of another user gets that user's badge.
     */
    fun createBitmap(icon: Drawable, user: UserHandle?, reshape: Boolean, badge: Boolean): Bitmap {
        val size = iconSizePx
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val shape = Path()
        AdaptiveIconShapeManager.getShapePath()?.let { shape.set(it) }
        // At size 192 the scale is 1.92, so a path point at 50,50 lands at 96,96.
        shape.transform(Matrix().apply { setScale(size / 100f, size / 100f) })
        if (icon is AdaptiveIconDrawable) {
            canvas.save()
            canvas.clipPath(shape)
            // At size 192 the inset is 48, so the layers span −48 to 240, which is 288 px, or 1.5
            // × 192. The 72 of 108 units inside the mask then cover 192 px.
            val inset = size / 4
            // The background is drawn first so the foreground lies on top; either layer may be
            // null and is then skipped.
            for (layer in listOf(icon.background, icon.foreground)) {
                layer?.setBounds(-inset, -inset, size + inset, size + inset)
                layer?.draw(canvas)
            }
            // Dropping the clip here leaves the canvas unclipped.
            canvas.restore()
        } else {
            var inset = 0
            if (reshape) {
                canvas.drawPath(shape, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
                // Each side gives up 15%: at size 192 the inset is 28, leaving a 136 px icon.
                inset = (size * 0.15f).toInt()
            }
            // setBounds changes the drawable that was passed in, so other holders of it see the
            // new bounds.
            icon.setBounds(inset, inset, size - inset, size - inset)
            icon.draw(canvas)
        }
        // Only icons of another user are badged; the current user's icons and a null user are
        // returned plain.
        if (badge && user != null && user != Process.myUserHandle()) {
            // If the badged drawable cannot be turned into a bitmap, the unbadged one is returned.
            return AdaptiveIconShapeManager.toBitmap(packageManager.getUserBadgedIcon(BitmapDrawable(context.resources, bitmap), user)) ?: bitmap
        }
        return bitmap
    }

    /**
     * A shortcut's icon as the launcher shows it: the chosen pack's icon for the shortcut's app
     * activity when the pack has one, else its own, in the icon shape; with tint a non-adaptive
     * icon sits on a white shape.
     */
    fun decorateIcon(item: ItemData, icon: Drawable, watcher: ShortcutWatcher, key: PackageUserKey, iconPack: String?, shape: Int, tint: Boolean): Drawable {
        val className = item.className
        // A pack is tried only with a pack name and a non-empty class name. A new IconPack is made
        // on each call, so its appfilter is parsed again each time.
        val packIcon = if (iconPack != null && !className.isNullOrEmpty()) IconPack(context, iconPack).getIcon(ComponentName(item.packageName, className)) else null
        // tint decides reshaping, and badging is always on.
        return BitmapHolderDrawable(createBitmap(packIcon ?: icon, key.user, tint, true))
    }
}

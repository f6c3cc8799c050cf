/*
 * Holds the launcher's icon settings kept in SharedPreferences: icon size in pixels with its
 * density bucket, the adaptive icon shape path, and the chosen icon pack. The constructor reads
 * the size and the stored shape path, then publishes the parsed Path through companion atomics, so
 * getShapePath works for any caller without an instance. applyShape writes a new path, invalidates
 * the icon cache and launches a full icon reload. setIconPack stores the pack and clears
 * loadStarted, so the next getIconPack resolves the pack again. The companion also converts
 * between byte arrays, drawables and bitmaps.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.UserHandle
import android.os.UserManager
import android.util.DisplayMetrics
import androidx.core.graphics.PathParser

import dralalio.launcher.util.SwitchCaseException

import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class AdaptiveIconShapeManager(private val context: Context, private val prefs: SharedPreferences, private val repository: IconRepository) {
    init {
        context.packageManager
    }
    /**
     * Set by the first getIconPack call so the pack is resolved once; setIconPack clears it to
     * force a new resolution.
     */
    private val loadStarted: AtomicBoolean = AtomicBoolean()
    /**
     * Resource id of the platform's config_icon_mask string, or 0 when the system defines none;
     * shape 1 then falls back to the circle path.
     */
    private val maskResId: Int
    var iconDpi: Int
    var iconSizePx: Int
    private var iconPack: IconPack? = null

    init {
        // The size type defaults to the app's configured integer; a stored value outside -1..6
        // makes getIconSizePixels throw during construction.
        iconSizePx = getIconSizePixels(prefs.getInt("dralalio.launcher.key.ICON_SIZE_TYPE", context.resources.getInteger(R.integer.config_default_icon_size_type)))
        // iconDpi is derived from iconSizePx only here; assigning iconSizePx later does not update
        // it.
        iconDpi = getDensityBucket(iconSizePx)
        maskResId = Resources.getSystem()
                .getIdentifier("config_icon_mask", "string", "android")
        val shapePath = prefs.getString("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH", null)
        // Without a stored path, this is the same string that shape 3 produces in applyShape, so a
        // first applyShape with the default shape returns early.
        val path = if (shapePath != null) {
            shapePath
        } else {
            "M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z"
        }
        // Both atomics are static and shared by every instance; the latest constructor or
        // applyShape call wins.
        Companion.shapePathCache.set(path)
        Companion.shapePath.set(PathParser.createPathFromPathData(path))
    }

    var loadedIcons: List<IconEntry>? = null

    /**
     * Maps the stored shape number to path data. When that differs from the cached path, or reload
     * is true, it invalidates cached icons, persists and publishes the path, then reloads all
     * icons in the host's coroutine scope.
     */
    fun applyShape(scope: ActionHost, reload: Boolean = false) {
        val oldPath = Companion.shapePathCache.get()
        val path = when (getIconShape()) {
            1 -> if (maskResId != 0) context.resources.getString(maskResId) else "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0"
            2 -> "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0"
            3 -> "M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z"
            4 -> "M50,0L80,0 A20,20,0,0 1 100,20 L100,80 A20,20,0,0 1 80,100 L20,100 A20,20,0,0 1 0,80 L 0,20 A20,20,0,0 1 20,0z"
            else -> throw SwitchCaseException(getIconShape())
        }
        // The comparison is against the static cache, so a path already published by another
        // instance also counts as unchanged.
        if (oldPath == path && !reload)
            return
        // Invalidation, saving and publishing all finish before the reload coroutine is launched,
        // so the reload runs with the new path in place.
        IconCache.invalidate(scope)
        val editor = prefs.edit()
        editor.putString("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH", path)
        editor.apply()
        Companion.shapePathCache.set(path)
        Companion.shapePath.set(PathParser.createPathFromPathData(path))

        scope.launch {
            val reloader = IconReloader(scope, IconReloader.ReloadScope.ALL_ICONS, isIconPackChanged = false)
            reloader.reload()
        }
    }

    fun getIconPackPackage(): String? {
        return prefs.getString("dralalio.launcher.key.ICON_PACK_PACKAGE", null)
    }

    fun createIconPackLoader(): IconLoader {
        return IconLoader(context, this, repository, iconDpi, iconSizePx)
    }

    /**
     * Maps a size type from -1 to 6 to a dimension in pixels; any other value throws
     * SwitchCaseException.
     */
    fun getIconSizePixels(value: Int): Int {
        val dimenId = when (value) {
            -1 -> R.dimen.unset_icon_size
            0 -> R.dimen.auto_icon_size
            1 -> R.dimen.small_icon_size
            2 -> R.dimen.middle_icon_size
            3 -> R.dimen.large_icon_size
            4 -> R.dimen.extra_large_icon_size
            5 -> R.dimen.jumbo_icon_size
            6 -> R.dimen.maximum_icon_size
            else -> throw SwitchCaseException(value)
        }
        return context.resources.getDimensionPixelSize(dimenId)
    }

    /**
     * The package name "~dots~" selects the built-in DotsShape instead of an installed pack; any
     * exception from IconPackFactory yields null, the same as having no pack.
     */
    fun resolveIconPack(packageName: String?): IconPack? {
        if (packageName == null) {
            return null
        } else {
            return when (packageName) {
                "~dots~" -> DotsShape(context)
                else -> try {
                    IconPackFactory.create(context, packageName)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls resolve the pack once. Later calls return the
     * cached value, including a null from a failed resolution, until setIconPack resets
     * loadStarted.
     */
    @Synchronized
    fun getIconPack(): IconPack? {
        if (loadStarted.getAndSet(true))
            return iconPack
        iconPack = resolveIconPack(getIconPackPackage())
        return iconPack
    }

    fun isReshapeNonAdaptiveIcons(): Boolean {
        return prefs.getBoolean("dralalio.launcher.key.RESHAPE_NON_ADAPTIVE_ICONS", true)
    }

    /**
     * Whether the user is this profile's own (AppInfoActionItem.canLaunch: its apps start directly;
     * another profile's start through LauncherApps in their user).
     */
    fun isOwnProfile(user: UserHandle?): Boolean {
        // A null handle is treated as the current user.
        return user == null || user == Process.myUserHandle()
    }

    /**
     * Returns null when UserManager knows no user with this serial number.
     */
    fun getUserForHandle(serial: Long): UserHandle? {
        return (context.getSystemService(Context.USER_SERVICE) as UserManager).getUserForSerialNumber(serial)
    }

    /**
     * Defaults to 3, whose path matches the constructor's default path.
     */
    fun getIconShape(): Int {
        return prefs.getInt("dralalio.launcher.key.ICON_SHAPE", 3)
    }

    /**
     * Stores the package and label, clearing both when iconPack is null, and drops loadedIcons.
     */
    fun setIconPack(scope: ActionHost, iconPack: IconPackInfo?) {
        loadStarted.set(false)
        val editor = prefs.edit()
        editor.putString("dralalio.launcher.key.ICON_PACK_PACKAGE", iconPack?.packageName)
        editor.putString("dralalio.launcher.key.ICON_PACK_LABEL", iconPack?.label)
        editor.apply()
        loadedIcons = null
        IconReloader(scope, IconReloader.ReloadScope.ALL_ICONS, isIconPackChanged = true)
    }

    /**
     * Uses the same shape numbers 1 to 4 as applyShape; other values throw.
     */
    fun getShapeNameResId(shape: Int): Int {
        return when (shape) {
            1 -> R.string.shape_mask
            2 -> R.string.shape_circle
            3 -> R.string.shape_squircle
            4 -> R.string.shape_rounded_square
            else -> throw SwitchCaseException(shape)
        }
    }

    companion object {
        @JvmField
        val shapePathCache = AtomicReference<String?>()
        @JvmField
        val shapePath = AtomicReference<Path?>()

        fun getShapePath(): Path? {
            return shapePath.get()
        }

        fun getDensityBucket(specifiedSize: Int): Int {
            val densityBuckets = intArrayOf(120, 160, 213, 240, 320, 480, 640)
            val dpi = 48f

            var result = DisplayMetrics.DENSITY_XXXHIGH
            // Scanning from the largest density to the smallest and overwriting result leaves the
            // smallest bucket whose scaled base size of 48 reaches specifiedSize. For example,
            // with 100 px, 640 gives 192 and 480 gives 144, but 320 gives only 96, so 480 is
            // returned. Above 192 px nothing matches and DENSITY_XXXHIGH stays.
            for (i in densityBuckets.indices.reversed()) {
                val density = densityBuckets[i]
                val size = (dpi * density) / DisplayMetrics.DENSITY_MEDIUM
                if (size >= specifiedSize) {
                    result = density
                }
            }

            return result
        }

        /**
         * Decoding errors are swallowed, so null data and an undecodable array both yield null.
         */
        fun fromBytes(data: ByteArray?): BitmapHolderDrawable? {
            if (data == null) {
                return null
            }

            var bitmap: Bitmap? = null
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, null)
            } catch (_: Exception) {
            }
            return if (bitmap != null) BitmapHolderDrawable(bitmap) else null
        }

        /**
         * Returns the drawable's own bitmap for BitmapHolderDrawable, and for BitmapDrawable when
         * it has one. Otherwise it draws the drawable into a new ARGB_8888 bitmap at its intrinsic
         * size.
         */
        fun toBitmap(drawable: Drawable?): Bitmap? {
            if (drawable == null) {
                return null
            }
            if (drawable is BitmapHolderDrawable) {
                return drawable.bitmap
            }
            if (drawable is BitmapDrawable) {
                val bitmap: Bitmap? = drawable.getBitmap()
                if (bitmap != null) {
                    return bitmap
                }
            }
            val bitmap: Bitmap?
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                // Single color bitmap will be created of 1x1 pixel
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            } else {
                bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
                )
            }
            if (bitmap != null) {
                val canvas = Canvas(bitmap)
                // setBounds changes the caller's drawable, which keeps these bounds after the
                // call.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight())
                drawable.draw(canvas)
                return bitmap
            }
            return null
        }
    }
}

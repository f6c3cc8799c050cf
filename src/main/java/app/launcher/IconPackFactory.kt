package app.launcher

import android.content.Context

/**
 * Opens icon packs by the package that provides them.
 */
class IconPackFactory(val host: ActionHost) {
    companion object {
        /**
         * Throws when no package of that name is installed.
         */
        @JvmStatic
        fun create(context: Context, packageName: String): IconPack {
            context.packageManager.getApplicationInfo(packageName, 0)
            return IconPack(context, packageName)
        }
    }
}

/*
 * Gathers what the settings sheet builder reads and opens that sheet through the host's dialog
 * manager. Several fields are aliases: prefs and writer are the same preferences object, and
 * dividerView, settings and observerScope all point to the same AtAGlanceController as home.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences

/**
 * The at-a-glance settings sheet with what its rows read, taken once when it is made: the
 * preferences, whether the Pro features are unlocked, the calendar permission and the header.
 */
class ShowMenuAction(@JvmField val host: ActionHost) {
    @JvmField
    val context: Context = host.context

    @JvmField
    val preferences: SharedPreferences = host.preferences

    @JvmField
    val prefs: SharedPreferences = preferences

    @JvmField
    val writer: SharedPreferences = preferences

    @JvmField
    val supportsExtras: Boolean = host.dialogHost.getState().proUnlocked

    @JvmField
    val hasCalendarPermission: Boolean = host.permissions.hasCalendarPermission()

    @JvmField
    val home: AtAGlanceController = host.atAGlance

    @JvmField
    val dividerView: AtAGlanceController = home

    @JvmField
    val settings: AtAGlanceController = home

    @JvmField
    val observerScope: AtAGlanceController = home

    @JvmField
    val permissions: PermissionDelegate = host.permissions

    fun show(showExtras: Boolean = false) {
        // SettingsPageBuilder is cast unchecked to the sheet's parameter callback, and showExtras
        // is passed to it unchanged.
        @Suppress("UNCHECKED_CAST")
        host.dialogManager.showSheet(SettingsPageBuilder(this, showExtras) as (SelectionDialogBuilder<Any>.Params) -> Unit)
    }

    /**
     * These static entry points take the action and a mask explicitly. For example, mask 1 with
     * showExtras true still shows the sheet without extras.
     */
    companion object {
        /**
         * show(showExtras) with a mask: bit 1 leaves showExtras at its default.
         */
        @JvmStatic
        fun show(action: ShowMenuAction, showExtras: Boolean, mask: Int) =
            action.show(if (mask and 1 != 0) false else showExtras)

        /**
         * A sheet row's icon loader, a `suspend () -> Drawable?` called with its continuation.
         */
        @JvmStatic
        fun getIcon(action: ShowMenuAction, res: Int): Function1<Any?, Any?> = object : Function1<Any?, Any?> {
            // The continuation is never used: the drawable is loaded and returned at once, so the
            // call never suspends.
            override fun invoke(continuation: Any?): Any? = action.context.getDrawable(res)
        }
    }
}

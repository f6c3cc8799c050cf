/*
 * Opens the app's store page with a store intent first and a browser fallback, and gates the
 * rating dialog with a preference flag that is set the first time the dialog is allowed.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * Asks the user to rate the app, and opens its page in the store.
 */
class RatingManager(@JvmField val app: ActionHost) {
    /**
     * Opens the app's store page, in the store app or else the browser; false if neither opens.
     */
    fun openStorePage(anchor: View?): Boolean {
        val packageName = app.context.packageName
        // The fallback web address of the same package's store page.
        val browser = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        for (intent in arrayOf(AppUtilsKt.createPlayStoreIntent(app.context, packageName), browser)) {
            try {
                // NEW_TASK lets the start work from a context that is not an activity; a missing
                // handler moves on to the next intent.
                app.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), ActivityOptionsHelper.makeOptions(anchor))
                return true
            } catch (e: ActivityNotFoundException) {
                // The next address is tried.
            }
        }
        return false
    }

    /**
     * Asks once, unless [force]; rating opens the store page.
     */
    fun showRatingDialog(anchor: View?, force: Boolean) {
        // The flag is set before the dialog shows, so closing it without choosing still counts as
        // asked.
        if (!mayAsk(force)) {
            return
        }
        app.dialogManager.show { builder ->
            builder.setTitle(R.string.rate_app)
            builder.setMessageResource(R.string.rate_app_message)
            ConfirmationDialog.Builder.setButtonResources(builder, R.string.rate_app_positive, R.string.rate_app_negative, 0, { _: MessageDialogView, view: View ->
                if (!openStorePage(view)) {
                    app.context.showToast(R.string.cant_resolve_browser)
                }
            }, 4)
        }
    }

    /**
     * True, and the request is marked as made, when the user may be asked: once, unless [force].
     */
    fun mayAsk(force: Boolean): Boolean {
        // With force the stored flag is ignored but still set to true.
        if (!force && app.prefs.getBoolean(KEY_ASKED, false)) {
            return false
        }
        app.prefs.putBoolean(KEY_ASKED, true)
        return true
    }

    companion object {
        const val KEY_ASKED = "dralalio.launcher.key.RATING_ASKED"

        /**
         * Mask bit 1: no anchor.
         */
        @JvmStatic
        fun showRatingDialog(manager: RatingManager, anchor: View?, force: Boolean, mask: Int) {
            // Bit 1 of the mask drops the anchor, e.g. mask 1 passes null and mask 0 passes
            // anchor.
            manager.showRatingDialog(if (mask and 1 != 0) null else anchor, force)
        }
    }
}

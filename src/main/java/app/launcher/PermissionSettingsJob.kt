/*
 * Requests the host's permission through its delegate and, only on a Denied result, opens the
 * system app-details settings screen for a fixed package.
 */
package app.launcher

import android.net.Uri
import android.content.Intent
import android.provider.Settings

class PermissionSettingsJob(private val host: PermissionHost, private val dialog: MessageDialogView) {
    suspend operator fun invoke() {
        if (host.info.delegate.requestPermission(host.info.permission) == PermissionResult.Denied) {
            with(host.info.delegate) {
                context.safeStartIntent(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", "dralalio.launcher", null))
                )
            }
        }

        // Reached on grant and denial alike, so the dialog closes either way.
        dialog.dismiss()
    }
}

// Stand-in for the upload of icon requests to the maker's server (not had here): the request, one
// installed app's package per line, is written to icon-requests.txt in the app's files dir.
package app.launcher

import dralalio.launcher.ui.HomeActivity
import java.io.File

object IconUploader {
    /**
     * Lists every installed app; with [showResult] a toast says it is done.
     */
    @JvmStatic
    fun upload(activity: HomeActivity, showResult: Boolean) {
        val apps = activity.components.appRepository.children
        File(activity.filesDir, "icon-requests.txt").writeText(apps.joinToString("") { "${it.packageKey.packageName}\n" })
        if (showResult) {
            activity.showToast(R.string.icon_requests_written)
        }
    }
}

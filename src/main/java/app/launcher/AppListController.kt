/*
 * Contract between the installed-app rows and their owner: reading the apps, holding the one
 * chosen app, and redrawing the rows.
 */
package app.launcher

import android.content.pm.PackageManager

/**
 * The owner of a list of installed-app rows ([InstalledAppItem]) of which one app may be chosen:
 * it reads the apps through [packageManager], holds the chosen app's key in [selection], and
 * shows the rows again on [refresh].
 */
interface AppListController {
    val packageManager: PackageManager
    var selection: PackageUserKey?

    fun refresh()
}

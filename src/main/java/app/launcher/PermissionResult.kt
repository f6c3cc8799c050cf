/*
 * Turns the plain permission check and the permission request into enums. requestPermission first
 * asks through request. On a refusal it calls shouldShowRequestPermissionRationale on the shown
 * activity, which is true after a refusal the user may still reverse and false once asking is
 * blocked.
 */
package app.launcher

import dralalio.launcher.core.LauncherApplication

/**
 * How a permission request ended: granted, refused with a reason worth showing, or refused.
 */
enum class PermissionResult { Granted, ShowRationale, Denied }

/**
 * Whether a permission is held, checked without asking.
 */
enum class PermissionStatus { Granted, NotGranted }

fun PermissionDelegate.checkPermission(permission: String): PermissionStatus =
    if (hasPermission(permission)) PermissionStatus.Granted else PermissionStatus.NotGranted

/**
 * Asks for the permission; a refusal the system would explain reads as [PermissionResult.ShowRationale].
 */
suspend fun PermissionDelegate.requestPermission(permission: String): PermissionResult {
    if (request(permission)) {
        return PermissionResult.Granted
    }
    val activity = (context.applicationContext as LauncherApplication).components.activity
    // With no home activity shown the rationale cannot be checked, so a refusal reads as Denied.
    return if (activity != null && activity.shouldShowRequestPermissionRationale(permission)) PermissionResult.ShowRationale else PermissionResult.Denied
}

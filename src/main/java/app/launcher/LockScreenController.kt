/*
 * Keeps two preference-backed flags in memory, the lock-screen action switch and the workaround
 * switch, and acts on them. Construction registers the controller as a preference listener and
 * launches refreshState. refreshState derives the workaround flag from the SDK level, the action
 * switch, or a database count of listed packages. lockScreen locks through the connected
 * accessibility service, or sends the user to accessibility settings when none is connected. A
 * change to the action key reruns refreshState, while a change to the workaround key only reloads
 * its field.
 */
package app.launcher

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.provider.Settings
import android.widget.Toast
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.lock_screen.LockScreenService
import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LockScreenController(
    val settingsStore: ThemeProvider,
    val context: Context,
    val preferences: SharedPreferences,
    val database: Database,
    val appComponents: ActionHost,
    val launcherNavigator: LauncherNavigator,
    val dialogManager: DialogManager
) : OnSharedPreferenceChangeListener {

    var lockScreenActionEnabled = preferences.getBoolean(
        "dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED", false
    )

    var useLockScreenWorkaround = preferences.getBoolean(
        "dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND", false
    )

    init {
        preferences.registerOnSharedPreferenceChangeListener(this)
        // refreshState is a suspend function, so it is launched through appComponents instead of
        // being called directly from the constructor.
        appComponents.launch { refreshState() }
    }

    /**
     * The lock-screen action: with it on, the connected accessibility service locks the screen;
     * without the service, the accessibility settings open so that the user can turn it on.
     */
    fun lockScreen(): Boolean {
        if (!lockScreenActionEnabled) return false
        val service = LockScreenService.connectedService
        // The result of performGlobalAction is returned as is. Without a connected service the
        // method still returns true after showing the toast and opening settings.
        if (service != null) return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)
        Toast.makeText(context, R.string.lock_screen_enable_service, Toast.LENGTH_LONG).show()
        // NEW_TASK is added because the activity is started from a plain Context, which may not be
        // an activity.
        context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    suspend fun refreshState() {
        // When SdkLevels.atLeastP holds, the workaround is cleared and nothing else is checked.
        // Here and below, the field is written only when its value changes, and the preference
        // itself is never written.
        if (WorkaroundEnabled) {
            if (useLockScreenWorkaround) {
                useLockScreenWorkaround = false
            }
            return
        }

        // Below that level, an enabled action forces the workaround on and skips the package
        // lookup.
        if (lockScreenActionEnabled) {
            if (!useLockScreenWorkaround) {
                useLockScreenWorkaround = true
            }
            return
        }

        val suspiciousPackages = listOf(
            "com.topjohnwu.magisk",
            "eu.chainfire.supersu",
            "com.keramidas.TitaniumBackup",
            "me.twrp.twrpapp",
            "dev.ukanth.ufirewall",
            "com.oasisfeng.greenify",
            "org.adaway"
        )

        // The workaround follows the database lookup of these packages.
        val workaroundEnabled = withContext(Dispatchers.IO) {
            // The count runs on the IO dispatcher. The workaround turns on only when exactly one
            // listed package is counted, so counts of 0 and 2 both leave it off.
            database.dao().countInstalled(suspiciousPackages) == 1
        }
        if (workaroundEnabled != useLockScreenWorkaround) {
            useLockScreenWorkaround = workaroundEnabled
        }
    }

    fun isAccessibilityServiceEnabled(): Boolean {
        val enabledServices =
            Settings.Secure.getString(context.contentResolver, "enabled_accessibility_services")
        if (enabledServices != null) {
            val service = ComponentName(context, LockScreenService::class.java)
            val flattened = service.flattenToString()
            val shortFlattened = service.flattenToShortString()
            // Either the full or the short flattened component name counts as enabled. A null
            // setting returns false.
            return enabledServices.contains(flattened) || enabledServices.contains(shortFlattened)
        }
        return false
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only the two known keys are handled, and any other key is ignored.
        when (key) {
            "dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED" -> {
                lockScreenActionEnabled = preferences.getBoolean(
                    "dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED", false
                )
                appComponents.launch { refreshState() }
            }
            "dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND" ->
                useLockScreenWorkaround = preferences.getBoolean(
                    "dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND", false
                )
        }
    }

    companion object {
        /**
         * Set once when the companion object initializes, from SdkLevels.atLeastP.
         */
        val WorkaroundEnabled: Boolean

        init {
            WorkaroundEnabled = SdkLevels.atLeastP
        }
    }
}

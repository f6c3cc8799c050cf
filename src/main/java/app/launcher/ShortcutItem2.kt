package app.launcher

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.UserHandle
import android.view.View
import android.widget.Toast
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import java.net.URISyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SesameFrontend

/**
 * Action types: 0 starts a pinned shortcut, 1 starts stored intents, 2 goes through Sesame, 3
 * scrolls to a view in the launcher. Type 3 uses the launcher environment; the others use one
 * keyed by shortcutId.
 */
class ShortcutItem2(
	host: ActionContext,
	data: ItemData
) : LauncherItem2(
		host,
		IconCallback(host, data.iconPackage, data.iconName),
		InfoId(data.groupId, 2),
		data.user,
		data.shortcutId,
		null,
		0,
		if (data.actionType == 3) host.environment.launcher
		else ShortcutEnvironment(data.shortcutId),
		data.rank,
		0
	) {
	val packageName: String
	val removable: Boolean
	val actionType: Int

	val intents: Array<Intent>
	val flags: Int
	val label: String

	init {
		packageName = data.packageName
		flags = data.flags
		// Removable only while bit 8 is clear. For example, flags 0x48 gives false and 0x40 gives
		// true. When false, activate never launches and only shows a message or asks for access.
		removable = (flags and 8) != 8
		actionType = data.actionType
		label = data.label

		// One intent URI per line; lines that fail to parse are skipped.
		intents = if (data.intentsText.isNotEmpty()) {
			val intents = ArrayList<Intent>()
			// The index counts lines, not parsed intents. If line 0 fails to parse, no kept intent
			// gets FLAG_ACTIVITY_NEW_TASK.
			data.intentsText.split("\n").forEachIndexed { index: Int, intentText: String ->
				var intent: Intent?

				intent = try {
					Intent.parseUri(intentText, 0)
				} catch (e: URISyntaxException) {
					null
				}

				if (intent != null) {
					// The first intent starts a new task.
					if (index == 0) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					}
					intents.add(intent)
				}
			}

			intents.toTypedArray()
		} else {
			arrayOf()
		}
	}

	val isSystemTask: Boolean
		get() = (flags and 0x200) == 0x200

	val hasStoredIcon: Boolean
		get() = (flags and 2) == 2

	override fun canRename(): Boolean = true

	override fun canRemove() = true

	override fun canChangeIcon(): Boolean = true

	override fun canHide(): Boolean = true

	suspend fun confirmRemoval(
		screen: ScreenContext,
		showConfirmation: Boolean
	): Boolean {
		// Items with flag 0x200 are removed without asking unless a confirmation is requested.
		if (!showConfirmation && isSystemTask) {
			return true
		}

		// Internal items are removed from the store first. If no feed used them, removal needs no
		// dialog.
		if (isInternalAction()) {
			val usages = withContext(Dispatchers.IO) {
				screen.itemStore.removeFrom(this@ShortcutItem2)
			}
			if (usages?.feeds.isNullOrEmpty()) {
				return true
			}
		}

		val drawable = resolveIcon()

		val result = screen.dialogs.showDialog {
			title = this@ShortcutItem2.title
			headerIcon = drawable
			autoDismiss = false

			setMessageResource(R.string.dialog_shortcut_disabled_confirm)
			setButtonResources(R.string.action_uninstall)
			setNegative(2131820640, null)
		}

		// Only the positive button confirms; the negative button or a dismissal gives false.
		return result == DialogResult.POSITIVE
	}

	override fun isCustom(): Boolean = (flags and 0x40) == 0x40

	override fun loadDrawable(): Drawable? {
			return if (hasStoredIcon) {
				var icon: ResolveDrawable? = null
				var item: ItemData? = null
				try {
					item = actionContext.database.shortcutDao().find(key.id)
				} catch (e: Exception) {
					// Without stored data there is no icon.
				}
				if (item != null) {
					item.iconBytes?.let {
						icon = IconSerializer.deserializeUriList(it)
					}
				}
				icon
			} else {
				null
			}
	}

	override fun activate(
		actionHost: ActionHost,
		view: View?,
		indicator: SectionIndicator,
		options: Bundle?
	) {
		if (removable) {
			when (actionType) {
				0 -> if (Platform.hasShortcutApi) {
					val host = actionHost.host
					val targetPackage = component.packageName
					// The shortcut id is read from packageName, and the target package comes from
					// component.
					val shortcutId = packageName
					val bounds: Rect? = if (view != null) LauncherUtils.boundsOnScreen(view) else null
					val launchOptions = LaunchOptions.forView(view)
					val user: UserHandle = component.user ?: actionHost.users.current
					val shortcuts = host.shortcuts
					// This is set only after startShortcut returns, so the tracker never records a
					// failed start.
					var launched = false

					try {
						shortcuts.launcherApps.startShortcut(targetPackage, shortcutId, bounds, launchOptions, user)
						launched = true
					} catch (e: SecurityException) {
						val context = shortcuts.context
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					} catch (e: IllegalStateException) {
						val context = shortcuts.context
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					} catch (e: ActivityNotFoundException) {
						val context = shortcuts.context
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					}

					if (launched) {
						actionContext.launchTracker.onItemLaunched(actionHost, this, indicator)
					}
				}
				1 -> {
					try {
						// Several intents start together, and only the first carries the new-task
						// flag set in init.
						if (intents.size == 1) {
							val context = appContext
							context.startActivity(intents.first(), options)
						} else {
							val context = appContext
							context.startActivities(intents, options)
						}
						actionContext.launchTracker.onItemLaunched(actionHost, this, indicator)
					} catch (e: ActivityNotFoundException) {
						LauncherUtils.reportFailure(e)

						val context = appContext
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					} catch (e: SecurityException) {
						var handledPermission = false

						// Call shortcuts fail without the phone permission; ask for it instead.
						if (intents.size == 1) {
							val context = actionContext
							val intent = intents.first()

							// A permission request is made only for an implicit ACTION_CALL
							// intent. It needs no shortcut API, runtime permissions, a missing
							// CALL_PHONE grant and a device with telephony. Any other
							// SecurityException falls through to the report and toast.
							if (!Platform.hasShortcutApi && Platform.hasRuntimePermissions
									&& intent.component == null
									&& intent.action == Intent.ACTION_CALL) {
								val permissions = context.permissions
								if (!permissions.isGranted(Manifest.permission.CALL_PHONE)
										&& permissions.context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
									context.launch {
										permissions.request(Manifest.permission.CALL_PHONE)
									}
									handledPermission = true
								}
							}

							// The request was launched, so no failure is reported or shown.
							if (handledPermission) {
								return
							}
						}

						LauncherUtils.reportFailure(e)

						val context = appContext
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					} catch (e: Exception) {
						LauncherUtils.reportFailure(e)

						val context = appContext
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					}
				}
				2 -> {
					if (intents.isEmpty()) {
						val context = appContext
						val error = RuntimeException("no intent found")

						Toast.makeText(context, context.getString(R.string.message_shortcut_failed), Toast.LENGTH_SHORT).show()
						ErrorLogger.log(
								error,
								null
						)
						return
					}

					val host = actionHost.host
					val intent = intents.first()
					val sesame = host.sesame

					if (sesame.isConnected()) {
						SesameFrontend.addPackageAuth(sesame.packageContext, intent)
						sesame.packageContext.startActivity(intent)
					}
					// The launch is recorded whether or not Sesame was connected.
					actionContext.launchTracker.onItemLaunched(actionHost, this, indicator)
				}
				3 -> {
					// The scroll target is computed from the view, so it cannot run without one.
					if (view == null) {
						val context = appContext
						Toast.makeText(context, context.getString(R.string.message_shortcut_failed), Toast.LENGTH_SHORT).show()
						return
					}

					actionHost.rootView.computeScrollOffsetToView(this@ShortcutItem2, indicator, view)
				}
				else -> throw SwitchCaseException(actionType)
			}
		} else {
			val host = actionHost.host
			val context = host.screen.context

			// Access is requested only for profile index 0, with bit 0x20 clear and the shortcut
			// API present. Otherwise the restricted message is shown.
			if (key.profileIndex == 0 && (flags and 0x20) != 0x20 && Platform.hasShortcutApi) {
				if (!isDefaultLauncher(context)) {
					Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
				} else {
					val targetComponent = component
					val shortcutId = packageName

					host.screen.launch {
						host.requestShortcutAccess(targetComponent, shortcutId, context)
					}
				}
			} else {
				Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
			}
		}
	}

	// Whether this app is the current home screen; a failed check counts as yes.
	private fun isDefaultLauncher(context: Context): Boolean {
		val info: ResolveInfo? = context.packageManager
				.resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
		return try {
			info?.activityInfo != null && context.packageName == info.activityInfo.packageName
		} catch (e: Exception) {
			LauncherUtils.logException(e)
			true
		}
	}

	fun isInternalAction(): Boolean = actionType == 3

	override fun toString(): String {
		return StringBuilder("Hg/l3gm+ZuAGdVIL(")
            .append(super.toString())
            .append(" Pg/l3gm+ZuAGfw='")
            .append(packageName)
            .append("')")
            .toString()
	}

	override fun notifyChanged(actionHost: ActionHost) {
		 // The change is reported in a coroutine, so this returns before onItemsChanged runs.
		 actionHost.launch {
			 actionHost.host.onItemsChanged(this@ShortcutItem2, false)
		 }
	}

}

/*
 * Wraps one stored shortcut row (ItemData) as a launchable item. init decodes its flag bits and
 * its newline-separated intent URIs. activate dispatches on the action type: it starts a system
 * shortcut, starts the intents, hands the first intent to the integration, or scrolls the launcher
 * list. Pin state lives in two places, the launcher pin in data.pinned and the system pin in flag
 * 0x20, and each is written back through the shortcut DAO after it changes. A failed start becomes
 * a toast whose wording depends on whether this app is the home app.
 */
package app.launcher

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.UserHandle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import java.net.URISyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SesameFrontend

/**
 * Action types: 0 starts a pinned shortcut, 1 starts stored intents, 2 goes through Sesame, 3
 * scrolls to a view in the launcher.
 */
open class ShortcutItem(
	host: ActionHost,
	@JvmField val data: ItemData
) : LaunchableItem(
		host,
		PackageUserKey(host, data.packageName, data.userId),
		InfoId(data.id, 2),
		data.label,
		data.labelImage ?: data.label,
		null,
		0,
		LabelSortKey(data.label),
		data.rank,
		0
	) {
	val packageName: String
	val isEnabled: Boolean
	val actionType: Int

	val intents: Array<Intent>
	val flags: Int
	val label: String

	init {
		packageName = data.packageName
		flags = data.flags
		// Enabled only while bit 8 is clear. For example, flags 0x48 gives false and 0x40 gives
		// true. When false, activate never launches and only shows a message or asks for access.
		isEnabled = (flags and 8) != 8
		// The stored iconType field holds the action type, and ShortcutLoader likewise treats
		// iconType 0 as the apps' own shortcuts.
		actionType = data.iconType
		label = data.label

		// One intent URI per line; lines that fail to parse are skipped.
		intents = if (data.intentsText.isNotEmpty()) {
			val intents = ArrayList<Intent>()
			// The index counts lines, not parsed intents. If line 0 fails to parse, no kept intent
			// gets FLAG_ACTIVITY_NEW_TASK.
			data.intentsText.split("\n").forEachIndexed { index: Int, intentText: String ->
				var intent: Intent?

				intent = try {
					// Only a URISyntaxException turns a line into a skip.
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

			// For example, three lines where only the middle one fails give two intents: the first
			// with FLAG_ACTIVITY_NEW_TASK and the third without it.
			intents.toTypedArray()
		} else {
			// Empty text gives no intents, and action type 2 then shows the failure toast.
			arrayOf()
		}
	}

	/**
	 * Flag 0x200 lets confirmRemoval skip the dialog.
	 */
	val isSystemTask: Boolean
		get() = (flags and 0x200) == 0x200

	/**
	 * Flag 2 is what makes loadDrawable look for a stored bitmap.
	 */
	val hasStoredIcon: Boolean
		get() = (flags and 2) == 2

	private val actionContext: ActionHost
		get() = launcher

	private val appContext: Context
		get() = context

	/**
	 * The app activity the shortcut belongs to, in its user.
	 */
	val component: ComponentKey
		get() = ComponentKey(packageKey, ComponentName(data.packageName, data.className ?: ""))

	/**
	 * Pinned by the user to the launcher.
	 */
	val isPinned: Boolean
		get() = data.pinned

	/**
	 * Pinned in the system (bit 0x20), so that the app's own changes keep it.
	 */
	val isDetached: Boolean
		get() = (data.flags and 0x20) == 0x20

	/**
	 * Pins the shortcut in the system or drops that pin, and stores the new state; false when the
	 * system refused. Only system shortcuts (action type 0) have a pin there.
	 */
	suspend fun updateDetached(host: ActionHost, pinned: Boolean): Boolean = withContext(Dispatchers.IO) {
		// Other action types, a null user or a failed level check skip the system call, so only
		// the stored flag changes and the result is true.
		val user = packageKey.user
		if (actionType == 0 && SdkLevels.atLeastNMr1 && user != null) {
			val watcher = host.shortcutWatcher
			// pinShortcuts replaces the package's whole pinned set, so the currently pinned ids
			// are read first and this id is added to them or removed. Sending this id alone would
			// unpin the app's other shortcuts.
			val ids = watcher.queryShortcuts(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED, component.packageName, user)
				.map { it.id }.toMutableSet()
			// Because the ids are a set, adding an id that is already pinned or removing one that
			// is absent changes nothing.
			if (pinned) ids.add(data.shortcutId) else ids.remove(data.shortcutId)
			try {
				watcher.launcherApps.pinShortcuts(component.packageName, ids.toList(), user)
			} catch (e: RuntimeException) {
				ErrorLogger.log(e)
				// A refused pin leaves the stored flag as it was.
				return@withContext false
			}
		}
		// Example: flags 0x02 become 0x22 when pinned and 0x02 again when unpinned, and the other
		// bits are kept.
		data.flags = if (pinned) data.flags or 0x20 else data.flags and 0x20.inv()
		// This write also runs on the IO dispatcher, like the system call.
		host.database.shortcutDao().update(data)
		true
	}

	/**
	 * Drops the system pin when asked; false when that failed.
	 */
	suspend fun removePin(host: ActionHost, unpinSystem: Boolean): Boolean =
		!unpinSystem || !isDetached || updateDetached(host, false)

	/**
	 * Pins the shortcut to the launcher or unpins it, inside a model update; false when it
	 * already was.
	 */
	fun setPinned(host: ActionHost, transaction: AppRepository.Transaction, pinned: Boolean): Boolean {
		// An unchanged state writes nothing and leaves the transaction without the item.
		if (data.pinned == pinned) {
			return false
		}
		data.pinned = pinned
		host.database.shortcutDao().update(data)
		// The row is saved before the item joins the transaction.
		transaction.add(this)
		return true
	}

	// Shortcuts are stored under their own keys, so feeds can hold and keep them.
	override val isPersistable: Boolean
		get() = true

	override val isPinnable: Boolean
		get() = true

	fun canRename(): Boolean = true

	fun canRemove() = true

	fun canChangeIcon(): Boolean = true

	fun canHide(): Boolean = true

	suspend fun confirmRemoval(
		screen: ActionHost,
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
				screen.itemStore.removeFrom(this@ShortcutItem)
			}
			// A null result from removeFrom also counts as no feeds.
			if (usages?.feeds.isNullOrEmpty()) {
				return true
			}
		}

		// The header icon is resolved before the dialog is built.
		val drawable = resolveIcon()

		val result = screen.dialogManager.showAndAwait { with(it) {
			titleText = this@ShortcutItem.title
			headerIcon = drawable
			autoDismiss = false

			setMessageResource(R.string.dialog_shortcut_disabled_confirm)
			setButtonResources(R.string.action_uninstall)
			setContent(R.string.dialog_cancel, null)
		} }

		// Only the positive button confirms; the negative button or a dismissal gives false.
		return result == DismissReason.POSITIVE
	}

	fun isCustom(): Boolean = (flags and 0x40) == 0x40

	override fun loadDrawable(): Drawable? {
			// Only rows with flag 2 touch the database, and the row is read again by key.id
			// instead of using data. A failed read, a missing row or a null bitmap all give null.
			return if (hasStoredIcon) {
				var icon: BitmapHolderDrawable? = null
				var item: ItemData? = null
				try {
					item = actionContext.database.shortcutDao().getById(key.id)
				} catch (e: Exception) {
					// Without stored data there is no icon.
				}
				if (item != null) {
					item.iconBitmap?.let {
						icon = BitmapHolderDrawable(it)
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
		indicator: ActionTarget?,
		options: Bundle?
	) {
		if (isEnabled) {
			when (actionType) {
				0 -> if (SdkLevels.atLeastNMr1) {
					val host = actionHost.host
					val targetPackage = component.packageName
					val shortcutId = data.shortcutId
					// The tapped view's screen bounds become the launch source bounds, and without
					// a view there are none.
					val bounds: Rect? = if (view != null) AppUtilsKt.getScreenBounds(view) else null
					val launchOptions = ActivityOptionsHelper.makeOptions(view)
					// A component without a user falls back to the current user.
					val user: UserHandle = component.user ?: actionHost.users.current
					val watcher = host.watcher
					// This is set only after startShortcut returns, so the tracker never records a
					// failed start.
					var launched = false

					try {
						watcher.launcherApps.startShortcut(targetPackage, shortcutId, bounds, launchOptions, user)
						launched = true
					} catch (e: SecurityException) {
						val context = watcher.context
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					} catch (e: IllegalStateException) {
						val context = watcher.context
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					} catch (e: ActivityNotFoundException) {
						val context = watcher.context
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					}

					if (launched) {
						actionContext.launchTracker.onActivated(actionHost, this, indicator)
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
						// This line is reached only when no start call threw, so failed launches
						// are not tracked.
						actionContext.launchTracker.onActivated(actionHost, this, indicator)
					} catch (e: ActivityNotFoundException) {
						AppUtilsKt.reportError(e, null, 1)

						val context = appContext
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					} catch (e: SecurityException) {
						// Only a SecurityException from a lone call intent can be turned into a
						// permission request.
						var handledPermission = false

						// Call shortcuts fail without the phone permission; ask for it instead.
						if (intents.size == 1) {
							val context = actionContext
							val intent = intents.first()

							// A permission request is made only for an implicit ACTION_CALL
							// intent. It needs no shortcut API, runtime permissions, a missing
							// CALL_PHONE grant and a device with telephony. Any other
							// SecurityException falls through to the report and toast.
							if (!SdkLevels.atLeastNMr1 && SdkLevels.atLeastM
									&& intent.component == null
									&& intent.action == Intent.ACTION_CALL) {
								val permissions = context.permissions
								if (!permissions.hasPermission(Manifest.permission.CALL_PHONE)
										&& permissions.context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
									// The request runs in a coroutine of actionContext, so
									// activate returns before the user answers.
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

						AppUtilsKt.reportError(e, null, 1)

						val context = appContext
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					} catch (e: Exception) {
						AppUtilsKt.reportError(e, null, 1)

						val context = appContext
						if (isDefaultLauncher(context)) {
							Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
						} else {
							Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
						}
					}
				}
				2 -> {
					// Without an intent there is nothing to hand over, so the failure is toasted
					// and logged and nothing is tracked.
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

					// When the integration is inactive, nothing is started.
					if (sesame.isIntegrationActive()) {
						try {
							// The intent is prepared with addPackageAuth and then started from the
							// integration's own context.
							SesameFrontend.addPackageAuth(sesame.context, intent)
							sesame.context.startActivity(intent)
						} catch (e: Exception) {
							// An intent that no activity takes, or that is refused, shows the failure.
							val context = appContext
							Toast.makeText(context, context.getString(R.string.message_shortcut_failed), Toast.LENGTH_SHORT).show()
							ErrorLogger.log(e, null)
							// A failed start returns before the launch tracker is told.
							return
						}
					}
					// The launch is recorded whether or not Sesame was connected.
					actionContext.launchTracker.onActivated(actionHost, this, indicator)
				}
				3 -> {
					// The scroll target is computed from the view, so it cannot run without one.
					if (view == null) {
						val context = appContext
						Toast.makeText(context, context.getString(R.string.message_shortcut_failed), Toast.LENGTH_SHORT).show()
						return
					}

					// A scroll is never reported to the launch tracker.
					actionHost.rootView.scrollToRowOf(this@ShortcutItem, indicator, view)
				}
				else -> throw SwitchCaseException(actionType)
			}
		} else {
			// A disabled shortcut starts nothing, and this branch only explains why or asks for
			// access.
			val host = actionHost.host
			val context = host.host.context

			// Access is requested only for the current user, with bit 0x20 clear and the shortcut
			// API present. Otherwise the restricted message is shown.
			if (actionHost.users.isCurrentUser(packageKey.user) && (flags and 0x20) != 0x20 && SdkLevels.atLeastNMr1) {
				// When this app is not the home app, only the long forbidden toast is shown.
				if (!isDefaultLauncher(context)) {
					Toast.makeText(context, context.getString(R.string.message_shortcut_forbidden), Toast.LENGTH_LONG).show()
				} else {
					val targetComponent = component
					val shortcutId = data.shortcutId

					// The component and shortcut id are captured before the request is launched on
					// the scope of host.host.
					host.host.launch {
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
		// Asks the package manager which activity would handle a plain home intent.
		val info: ResolveInfo? = context.packageManager
				.resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
		return try {
			// No resolved activity gives false; otherwise the resolved package must equal this
			// app's package.
			info?.activityInfo != null && context.packageName == info.activityInfo.packageName
		} catch (e: Exception) {
			AppUtilsKt.logException(e, null, 1)
			true
		}
	}

	fun isInternalAction(): Boolean = actionType == 3

	/**
	 * Wraps the base item's text and the package name.
	 */
	override fun toString(): String {
		return StringBuilder("Hg/l3gm+ZuAGdVIL(")
            .append(super.toString())
            .append(" Pg/l3gm+ZuAGfw='")
            .append(packageName)
            .append("')")
            .toString()
	}

	fun notifyChanged(actionHost: ActionHost) {
		 // The change is reported in a coroutine, so this returns before onItemsChanged runs.
		 actionHost.launch {
			 actionHost.host.onItemsChanged(this@ShortcutItem, false)
		 }
	}

}

/**
 * Scrolls the launcher's list so that the row holding the view comes to the top.
 */
private fun View?.scrollToRowOf(item: LaunchableItem, row: ActionTarget?, view: View) {
	// Climbs from the view to the RecyclerView's direct child, so child.top is that row's offset
	// within the list.
	var child = view
	var parent = view.parent
	// Example: a row whose top is at 240 scrolls the list down 240 pixels, and one at -60 scrolls
	// it back 60. If no RecyclerView ancestor is found, nothing scrolls.
	while (parent is View && parent !is RecyclerView) {
		child = parent
		parent = parent.parent
	}
	(parent as? RecyclerView)?.smoothScrollBy(0, child.top)
}

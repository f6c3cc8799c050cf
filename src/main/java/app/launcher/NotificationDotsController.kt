/*
 * Bridges the app's notification listener to the launcher home screen. It decides which
 * notification-access prompts to show and builds their actions. It converts posted notifications
 * into cached entities off the main thread and forwards status and badge changes to registered
 * listeners. It also supplies the per-app notification rows and the title dots. Binding happens
 * through onTick or refresh, which publish this controller on NotificationListener. onStop clears
 * it again. The dots preference and listenerChecked decide which prompts the event bus may show,
 * and scheduleListenerCheck re-evaluates them after a delayed attempt to rebind the listener.
 */
package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView

import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.util.SwitchCaseException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Collections

/**
 * Acts as the listener callback, a tick receiver, a prompt rule and a preference watcher at once,
 * so one instance holds all the notification state the host reads.
 */
class NotificationDotsController(
    val host: ActionHost,
) : NotificationListener.Callback,
    TickListener,
    PromptRule,
    SharedPreferences.OnSharedPreferenceChangeListener {

    interface Listener : ListenerState.Listener, BadgeTracker.Listener

    /**
     * Fan-out targets. onStatusChanged, onBadgeChanged and onListenerConnected repeat each event
     * to every entry in order.
     */
    val listeners = mutableListOf<Listener>()

    val preferences: SharedPreferences = host.preferences
    val context: Context = host.context

    /**
     * Cached copy of the dots preference, refreshed only in onSharedPreferenceChanged. Reads
     * elsewhere use this value and do not query preferences again.
     */
    var dotsEnabled: Boolean = loadDotsSetting()
    val notificationCache = host.store.createCache()

    /**
     * Gates the LISTENER_BROKEN prompt. It stays false until a connection arrives or
     * scheduleListenerCheck finishes its delayed check.
     */
    var listenerChecked = false

    fun isPermissionMissing(): Boolean {
        // True when a listener instance exists, when dots are off, or when the component is absent
        // from the enabled-listeners setting. Any one of these is enough.
        return NotificationListener.instance != null || !dotsEnabled || !isListenerEnabledInSettings()
    }

    init {
        // Checked first so that constructing the controller again does not add a duplicate
        // callback entry.
        if (!host.application.callbacks.listeners.contains(this)) {
            host.application.callbacks.listeners.add(this)
        }
        preferences.registerOnSharedPreferenceChangeListener(this)

        host.eventBus.subscribe(LauncherEvent.NOTIFICATION_ENABLE_DOTS, this)
        host.eventBus.subscribe(LauncherEvent.NOTIFICATION_NO_PERMISSION, this)
    }

    /**
     * Called by the event bus to decide whether a subscribed prompt is visible. Events other than
     * these three throw SwitchCaseException.
     */
    override fun shouldShow(event: LauncherEvent): Boolean = when (event) {
        LauncherEvent.NOTIFICATION_LISTENER_BROKEN -> listenerChecked && !isPermissionMissing()
        // The secure setting defaults to 1 when absent, so only an explicit other value counts as
        // off. Below Android O this prompt never shows.
        LauncherEvent.NOTIFICATION_NO_PERMISSION -> {
            // Listener works, but badges are switched off in the system settings
            dotsEnabled && (
                SdkLevels.atLeastO &&
                    Settings.Secure.getInt(
                        host.context.contentResolver,
                        "notification_badging",
                        1
                    ) != 1
                ) && isListenerConnected()
        }
        // Shows when the user wants dots but neither a listener instance nor a settings entry for
        // the component exists.
        LauncherEvent.NOTIFICATION_ENABLE_DOTS -> {
            dotsEnabled && !isListenerConnected()
        }
        else -> throw SwitchCaseException(event)
    }

    /**
     * Builds the tappable prompt row for each event. The three handled events match those in
     * shouldShow, and any other event throws.
     */
    override fun createItem(
        event: LauncherEvent,
        itemContext: ActionItem.ItemContext,
    ): ActionItem = when (event) {
        LauncherEvent.NOTIFICATION_NO_PERMISSION -> {
            ActionItem(
                itemContext = itemContext,
                titleResId = R.string.prompt_notification_access,
                messageResId = R.string.prompt_notification_access_msg,
                iconResId = R.drawable.ic_circle,
                onClick = { _, _ ->
                    val dialog = createDialog()
                    dialog.host.dialogManager.show(content = BadgeSettingsDialog(dialog))
                },
            )
        }
        LauncherEvent.NOTIFICATION_ENABLE_DOTS -> {
            ActionItem(
                itemContext = itemContext,
                titleResId = R.string.prompt_notification_dots,
                messageResId = R.string.prompt_notification_dots_msg,
                iconResId = R.drawable.ic_notification,
                onClick = { _, _ -> showPermissionDialog() },
            )
        }
        // The click handler picks a help page by device manufacturer. It uses the lowercased
        // Build.MANUFACTURER when it is in the fixed list, and "general" otherwise. The dialog
        // message joins the documentation text, a more-info line naming the site and the open-link
        // label, and the doze note in parentheses, separated by newlines.
        LauncherEvent.NOTIFICATION_LISTENER_BROKEN -> {
            ActionItem(
                itemContext = itemContext,
                titleResId = R.string.prompt_notification_killed,
                messageResId = R.string.prompt_notification_killed_msg,
                iconResId = R.drawable.ic_notification,
                onClick = { _, _ ->
                    val dialog = createDialog()
                    val linkManufacturer = arrayOf(
                        "huawei",
                        "samsung",
                        "oneplus",
                        "xiaomi",
                        "meizu",
                        "asus",
                        "wiko",
                        "lenovo",
                        "oppo",
                        "nokia",
                        "sony",
                        "google",
                        "htc",
                    )
                    val manufacturer = Build.MANUFACTURER.lowercase()
                    val link = "https://dontkillmyapp.com/" +
                        if (manufacturer !in linkManufacturer) "general" else manufacturer

                    val message = StringBuilder()
                        .append(dialog.context.getString(R.string.prompt_notification_killed_documentation))
                        .append('\n')
                        .append(
                            dialog.context.getString(
                                R.string.prompt_notification_killed_more_info,
                                "dontkillmyapp.com",
                                dialog.context.getString(R.string.label_open_link),
                            )
                        )
                        .append('\n')
                        .append('(').append(dialog.context.getString(R.string.prompt_notification_killed_doze)).append(')')

                    dialog.host.dialogManager.show(content = NotificationBrokenDialog(dialog, message, link))
                },
            )
        }
        else -> throw SwitchCaseException(event)
    }

    /**
     * Publishes this controller as the static controller and binds the running listener, if one
     * exists. refresh reuses this path.
     */
    override fun onTick(time: Long) {
        NotificationListener.controller = this

        NotificationListener.instance?.let { listener ->
            NotificationListener.bind(listener, this)
        }
    }

    /**
     * Marking listenerChecked here lets LISTENER_BROKEN be evaluated. Each key the listener
     * already holds is then replayed as active to every registered listener, so dots appear for
     * notifications posted before the connection.
     */
    override fun onListenerConnected(listener: ListenerState) {
        listenerChecked = true

        host.eventBus.subscribe(LauncherEvent.NOTIFICATION_LISTENER_BROKEN, this)
        host.eventBus.subscribe(LauncherEvent.NOTIFICATION_NO_PERMISSION, this)
        host.eventBus.subscribe(LauncherEvent.NOTIFICATION_ENABLE_DOTS, this)
        host.eventBus.subscribe(LauncherEvent.NOTIFICATION_LISTENER_BROKEN, this)
        for (notification in listener.notifications.keys) {
            for (lstr in listeners) {
                lstr.onStatusChanged(notification, true)
            }
        }
    }

    /**
     * Detaches this controller from the static slot and from the running listener's state and
     * badge tracker, so no callbacks reach it after stop.
     */
    override fun onStop() {
        NotificationListener.controller = null

        NotificationListener.instance?.let { listener ->
            listener.listenerState.callback = null
            listener.badgeTracker.listener = null
        }
    }

    /**
     * An empty batch returns before any coroutine is launched. Otherwise the conversion runs on
     * Dispatchers.Default.
     */
    override fun onNotificationsPosted(notifications: List<NotificationItem>) {
        if (notifications.isEmpty()) return

        host.launch(Dispatchers.Default) {
            val cache = mutableListOf<NotificationEntity>()
            for (n in notifications) {
                // Group summaries, ignored ids and keys the grouping store reports as -1 are
                // dropped, so only individual notifications reach the cache.
                if (n.groupSummary) continue
                val id = n.statusBarNotification.id
                require(id != null)
                if (NotificationItem.ignoredIds.contains(id)) continue

                val timestamp = host.groupingStore.lookup(n.statusBarNotification.key)
                if (timestamp == -1L) continue

                // Packs properties into bits. For example, a priority notification that is also
                // ongoing gets 1 or 8 = 9. A grouped media notification gets 2 or 0x40 = 0x42.
                var flags = 0
                if (n.isPriority) {
                    flags = flags or 1
                }
                if (n.group() != null) {
                    flags = flags or 2
                }
                // This bit is read only on Android Q and later. On older versions bit 4 is never
                // set.
                if (SdkLevels.atLeastQ && (n.notification.flags and 0x1000) == 0x1000) {
                    flags = flags or 4
                }
                if (n.statusBarNotification.isOngoing) {
                    flags = flags or 8
                }
                if (n.isHighPriority) {
                    flags = flags or 0x10
                }
                if (n.groupConversation) {
                    flags = flags or 0x20
                }
                if (n.isMedia) {
                    flags = flags or 0x40
                }

                // Create container
                val item = NotificationEntity(
                    label = n.state.appName,
                    packageName = n.statusBarNotification.packageName,
                    rank = timestamp,
                    postTime = n.postTime(),
                    timestampPublished = n.notification.`when`,
                    timestampExpires = if (SdkLevels.atLeastO) n.notification.timeoutAfter else 0L,
                    timestampEpoch = host.appSettings().currentOrder,
                    opPackage = n.statusBarNotification.opPkg,
                    key = n.key(),
                    title = n.state.title?.toString(),
                    sortOrder = n.sortOrder,
                    accent = n.notification.color,
                    id = id,
                    category = n.category,
                    shortcutId = if (SdkLevels.atLeastO) n.notification.shortcutId else null,
                    flags = flags,
                    text = n.state.text.toString(),
                )
                cache.add(item)
            }

            // A storage failure is logged rather than thrown, so one bad batch does not cancel the
            // host's coroutine scope.
            try {
                notificationCache.store(cache)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }

    /**
     * Forwards the change to every listener, then invalidates the home state so the affected rows
     * rebind.
     */
    override fun onStatusChanged(key: PackageUserKey, active: Boolean) {
        for (listener in listeners) {
            listener.onStatusChanged(key, active)
        }
        // The shown rows are rebuilt so the app's dot follows its notifications.
        host.stateTracker.invalidate(16L, true)
    }

    override fun onBadgeChanged(event: BadgeTracker.Change) {
        for (listener in listeners) {
            listener.onBadgeChanged(event)
        }
    }

    /**
     * If the listener already looks settled, the check is marked done at once. Otherwise it waits
     * 10 seconds and checks again. If still unresolved, it disables and re-enables the component
     * with DONT_KILL_APP, and on Android N and later also requests a rebind. It then waits 5 more
     * seconds, about 15 seconds in total, before enabling the LISTENER_BROKEN prompt.
     */
    fun scheduleListenerCheck() {
        listenerChecked = isPermissionMissing()
        if (listenerChecked) return

        host.launch {
            delay(10 * 1000L)

            if (isPermissionMissing()) {
                listenerChecked = true
                return@launch
            }

            // Toggle the listener component so the system binds it again
            try {
                // Toggling the component state is what makes the system reconsider the binding.
                // Errors are logged and the delayed completion still runs.
                val packageManager = context.packageManager
                val componentName = ComponentName(context, NotificationListener::class.java)
                packageManager.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
                packageManager.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )

                if (SdkLevels.atLeastN) {
                    NotificationListenerService.requestRebind(componentName)
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }

            delay(5 * 1000L)
            listenerChecked = true

            // Subscribing only after listenerChecked is true means shouldShow can report the
            // broken-listener prompt.
            host.eventBus.subscribe(LauncherEvent.NOTIFICATION_LISTENER_BROKEN, this@NotificationDotsController)
        }
    }

    // --- SharedPreferences.OnSharedPreferenceChangeListener ---

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String?,
    ) {
        // Only the dots key is acted on. Other keys and a null key, which some platform versions
        // send when preferences are cleared, fall through.
        when (key) {
            "dralalio.launcher.key.NOTIFICATION_DOTS" -> {
                // Refreshes the cached flag first, so the re-subscribed prompts and the listener
                // check see the new value.
                dotsEnabled = loadDotsSetting()

                // Reload what we need
                host.eventBus.subscribe(LauncherEvent.NOTIFICATION_NO_PERMISSION, this)
                host.eventBus.subscribe(LauncherEvent.NOTIFICATION_ENABLE_DOTS, this)
                host.eventBus.subscribe(LauncherEvent.NOTIFICATION_LISTENER_BROKEN, this)

                scheduleListenerCheck()
            }
        }
    }

    // ======================
    // == Helper functions ==
    // ======================

    fun findNotificationByKey(key: PackageUserKey): NotificationGroup? {
        // Returns null when no listener instance is running or when the key has no group.
        val listener = NotificationListener.instance
        return listener?.listenerState?.notifications?.get(key)
    }

    fun loadDotsSetting(): Boolean {
        return preferences.getBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", false)
    }

    fun isListenerConnected(): Boolean {
        return NotificationListener.instance != null || isListenerEnabledInSettings()
    }

    /**
     * The secure setting holds the enabled listener components as a string. Both the full and the
     * short flattened component names are matched case-sensitively. A missing setting yields
     * false.
     */
    fun isListenerEnabledInSettings(): Boolean {
        val appContext = host.context
        val enabledPackages = Settings.Secure.getString(
            appContext.contentResolver,
            "enabled_notification_listeners"
        )

        var enabled = false
        if (enabledPackages != null) {
            val componentName = ComponentName(appContext, NotificationListener::class.java)
            enabled = enabledPackages.contains(componentName.flattenToString(), ignoreCase = false) ||
                enabledPackages.contains(componentName.flattenToShortString(), ignoreCase = false)
        }
        return enabled
    }

    /**
     * Writes the preference and rebuilds the shown rows. The cached dotsEnabled changes only
     * through the preference-change callback.
     */
    fun applyDotsSetting(actionHost: ActionHost, enabled: Boolean) {
        preferences.putBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", enabled)
        actionHost.stateTracker.invalidate(16L, true)
    }

    fun createDialog(): NotificationAccessDialog = NotificationAccessDialog(this, host)

    /**
     * Whether the system lets the listener read notifications (the Features switch follows it).
     */
    fun isAccessGranted(): Boolean = isListenerConnected()

    /**
     * Opens the system's notification-access screen for this listener, as the access prompt does.
     */
    fun openNotificationSettings() {
        // Delegates to the dialog helper with a fresh dialog and a null third argument.
        NotificationAccessDialog.openNotificationSettings(createDialog(), host, null)
    }

    /**
     * Only negative indices are accepted, as the require enforces. Rows exist only for app items
     * whose package key has a notification group.
     */
    suspend fun collectGroupedNotifications(
        actionHost: ActionHost,
        item: LaunchableItem,
        itemPosition: ItemPosition,
    ): List<ItemModel> {
        require(itemPosition.index < 0)

        if (item is AppInfoActionItem) {
            val notification = findNotificationByKey(item.packageKey)
            if (notification != null) {
                val notifications = notification.list

                val notificationContent = mutableListOf<NotificationItem>()

                // With two or more entries, the loop tracks runs of the same group. When a new
                // group starts, isDiff records whether the next entry shares it. Example: summary
                // A and child B both in group g gives isDiff true at A, so A is skipped and B is
                // kept. Entries with priority 0 or lower are always skipped.
                if (notifications.size >= 2) {
                    var lastGroup: String? = null
                    var isDiff = false

                    for (i in notifications.indices) {
                        val entry = notifications[i]
                        val group = entry.group()

                        if (lastGroup == null || lastGroup != group) {
                            isDiff = notifications.size > (i + 1) && notifications[i + 1].group()?.let {
                                it == group
                            } ?: false
                            lastGroup = group
                        }

                        if (entry.priority <= 0) continue
                        if (isDiff && entry.groupSummary) continue

                        notificationContent.add(entry)
                    }

                    // When exactly one entry survives, it is shown expanded. Each surviving entry
                    // gets index i in the caller's section and row.
                    val expanded = notificationContent.size == 1

                    return withContext(Dispatchers.Default) {
                        notificationContent.mapIndexed { i, entry ->
                            val content = entry.content
                            val position = ItemPosition(
                                section = itemPosition.section,
                                row = itemPosition.row,
                                index = i,
                            )

                            ItemModel(actionHost, entry, content, position, false, expanded)
                        }
                    }
                }

                // With fewer than two entries, only the first is considered. It is dropped when
                // its priority is not positive or when it is a group summary. A kept entry is
                // always expanded at index 0.
                if (notifications.isEmpty()) return emptyList()

                val notificationFirst = notifications.first()
                if (notificationFirst.priority <= 0) return emptyList()
                if (notificationFirst.groupSummary) return emptyList()

                val content = withContext(Dispatchers.Default) {
                    notificationFirst.content
                }
                val position = ItemPosition(
                    section = itemPosition.section,
                    row = itemPosition.row,
                    index = 0,
                )

                return Collections.singletonList(ItemModel(actionHost, notificationFirst, content, position, false, true))
            }
        }

        return emptyList()
    }

    /**
     * Returns null for non-app items, missing groups, and groups whose notification may not show a
     * badge.
     */
    fun findGroupNotification(item: LaunchableItem): NotificationItem? {
        if (item !is AppInfoActionItem) return null
        val notification = findNotificationByKey(item.packageKey) ?: return null

        return notification.notification?.let { entry ->
            if (entry.canShowBadge()) entry else null
        }
    }

    fun wrapNotification(actionHost: ActionHost, row: BaseItem): BaseItem {
        val notification = findGroupNotification(row.asItem())

        // Strips an existing badge wrapper first, so wrappers never nest and a row whose
        // notification is gone returns unwrapped.
        val unwrapped = (row as? BadgedItemSource)?.inner ?: row

        return if (notification != null && notification.canShowBadge()) {
            val wrappingOverrides = unwrapped as? ModeItem
            if (wrappingOverrides != null) {
                // A ModeItem keeps its own mode and count. Any other row gets mode 1 and count 0.
                BadgedItemSource(actionHost, unwrapped, notification, wrappingOverrides.mode, wrappingOverrides.count)
            } else {
                BadgedItemSource(actionHost, unwrapped, notification, 1, 0)
            }
        } else unwrapped
    }

    // ==============
    // == Controls ==
    // ==============

    fun showPermissionDialog() {
        val dialog = createDialog()
        dialog.host.dialogManager.show(content = NotificationPermissionDialog(dialog))
    }

    // ===============
    // == Home rows ==
    // ===============

    /**
     * Binds the controller to a running listener it is not bound to, so that the rows coming into
     * view see the notifications the listener holds.
     */
    fun refresh() {
        // Identity comparison. A listener already bound to this controller is left alone, which
        // avoids rebinding on every refresh.
        val listener = NotificationListener.instance ?: return
        if (listener.listenerState.callback !== this) {
            onTick(System.currentTimeMillis())
        }
    }

    /**
     * Whether the row shows a notification dot: dots are on and the row's app still has a
     * notification that may badge. The dot then follows the row's title, in the notification's
     * colour. A badge type of 0 (a notification with a layout of its own) shows none.
     */
    fun shouldShowBadge(type: Int, item: ActionTarget, titleView: TextView): Boolean {
        val row = item as? BaseItem ?: return false
        // A non-row item, dots turned off, or a type of 0 or less returns false before any lookup.
        if (!dotsEnabled || type <= 0) return false
        val notification = findGroupNotification(row.asItem()) ?: return false
        val title = titleView.text
        // A title that already carries an ImageSpan is treated as dotted. This keeps a rebind from
        // appending a second dot.
        if (title is Spanned && title.getSpans(0, title.length, ImageSpan::class.java).isNotEmpty()) return true
        // The dot is half the text size. For example, a 40 px title gives a 20 px square dot.
        val size = (titleView.textSize / 2).toInt()
        val dot = StoreHelper.newNotificationDot(context)
        dot.setBounds(0, 0, size, size)
        dot.setTint(notification.getAccentColor(host.settings.darkTheme))
        // Two plain spaces separate the dot from the title. The dot itself is a single space
        // carrying a baseline-aligned ImageSpan, tinted with the notification's accent for the
        // current theme.
        titleView.text = SpannableStringBuilder(title).append("  ").append(" ", ImageSpan(dot, ImageSpan.ALIGN_BASELINE), 0)
        return true
    }

    companion object
}

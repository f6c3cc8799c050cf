/*
 * Keeps the launcher's stored app shortcuts in step with the system and with the Sesame
 * integration, and turns user requests into pinned shortcut items. It registers itself with the
 * host's callback lists and the watcher when constructed. The first tick that finds host
 * permission starts either a full initial load or a sync. Later package changes trigger further
 * syncs. Requests from the UI flow through handleRequest, addItem and setShortcutPinned, and these
 * change the model inside modelUpdater transactions. Shortcut-creation activities report back
 * through onActivityResult under REQUEST_SHORTCUTS.
 */
package app.launcher

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.LauncherApps
import android.os.Parcelable
import android.widget.Toast
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import ninja.sesame.lib.bridge.v1.SesameFrontend
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction

/**
 * Manages all shortcut items
 */
class ShortcutPresenter(
    val host: ActionHost,
    val watcher: ShortcutWatcher,
    val sesame: SesameIntegration
) : TickListener, StatusBarHost.Listener, FeedNotifier.Listener, ShortcutSetupContract {
    /**
     * Becomes true on the first tick that sees host permission, even on systems below N MR1 where
     * nothing is loaded. It never resets, so onTick does its work at most once, and
     * onPendingChanges does nothing until then.
     */
    var shortcutsLoaded = false
    /**
     * Read in onTick to choose between a first-time initialization and an ordinary sync.
     */
    var prefs: SharedPreferences = host.prefs

    /**
     * The contains checks stop a second registration in the two listener lists. The
     * removeListeners entry is added without such a check.
     */
    init {
        host.application.callbacks.apply { if (!listeners.contains(this@ShortcutPresenter)) listeners.add(this@ShortcutPresenter) }
        host.app.apply { if (!listeners.contains(this@ShortcutPresenter)) listeners.add(this@ShortcutPresenter) }
        host.removeListeners.entries.add(this)
        watcher.listener = this
    }

    /**
     * Has no body, so stopping needs no cleanup here.
     */
    override fun onStop() {
    }

    /**
     * Until permission is granted, every tick checks again. Once granted, the load runs once: with
     * the initialized flag set, a sync is created; otherwise ShortcutInitializer gets onLoaded as
     * its callback.
     */
    override fun onTick(timestamp: Long) {
        if (!shortcutsLoaded && watcher.hasHostPermission()) {
            if (SdkLevels.atLeastNMr1) {
                if (prefs.getBoolean("dralalio.launcher.key.N_SHORTCUTS_INITIALIZED", false)) {
                    ShortcutSync(host, this, watcher)
                } else {
                    ShortcutInitializer(host, watcher, ::onLoaded)
                }
            }
            shortcutsLoaded = true
        }
    }

    /**
     * Only shortcuts that appeared, are pinned and are not detached are passed on. Removed and
     * hidden items are ignored.
     */
    override fun onShortcutsUpdated(removed: List<LaunchableItem>, appeared: List<LaunchableItem>, hidden: List<LaunchableItem>) {
        for (item in appeared) {
            if (item is ShortcutItem) {
                if (item.isPinned && !item.isDetached) setItemPinned(item, true)
            }
        }
    }

    /**
     * Runs when ShortcutInitializer finishes. It hands the collected sources to a ShortcutLoader.
     */
    override fun onLoaded(cache: UniqueList<ShortcutSource>) {
        ShortcutLoader(host, watcher, cache, false, true)
    }

    /**
     * The Sesame path needs four things at once: Sesame is installed, excludeSesame is false, the
     * sesameShortcuts setting is on, and the app belongs to the current user. On that path the
     * stored pinned shortcuts come first, then the recent ones from Sesame. If stored is empty,
     * only the recent ones are returned. Every other case reads the database, keeps at most five
     * entries and returns them in descending rank. A failed database read is logged and yields an
     * empty list.
     */
    fun getShortcuts(owner: ActionHost, appItem: AppInfoActionItem, asActions: Boolean = true,
                     excludeSesame: Boolean = false): List<LaunchableItem> {
        val app = appItem.appInfo
        val userSerial = host.users.serialNumber(app.user)
        val database = host.database
        val shortcuts: List<LaunchableItem>
        if (sesame.edgeSetting.installed && !excludeSesame && host.settings.current().sesameShortcuts
            && host.users.isCurrentUser(app.user)) {
            val stored: List<LaunchableItem> = try {
                database.shortcutDao().getPinnedShortcuts(app.packageName, app.className, userSerial)
                    .map { ShortcutItem(owner, it) }
            } catch (e: Exception) {
                ErrorLogger.log(e)
                emptyList()
            }
            // Recent shortcuts are skipped while the integration is inactive. A null from
            // getOrCreateShortcut drops that entry.
            val recent: List<LaunchableItem> = if (!sesame.isIntegrationActive()) {
                emptyList()
            } else {
                SesameFrontend.getRecentComponentShortcuts(app.componentName, true, 8)
                    .mapNotNull { sesame.getOrCreateShortcut(it) }
            }
            shortcuts = if (stored.isNotEmpty()) stored + recent else recent
        } else {
            shortcuts = try {
                val entities = database.shortcutDao().getShortcuts(app.packageName, app.className, userSerial)
                // With excludeSesame set, dynamic entries are dropped before the cap of five, so
                // they cannot take a slot.
                if (excludeSesame) entities.removeAll { it.isDynamic }
                val limited = limitToFive(entities, emptyList())
                // limitToFive sorts by ascending rank, so reversing puts the highest rank first.
                // Example: ranks 1,2,3 become 3,2,1.
                limited.reverse()
                limited.map { ShortcutItem(owner, it) }
            } catch (e: Exception) {
                ErrorLogger.log(e)
                emptyList()
            }
        }
        return shortcuts
    }

    /**
     * Sorts the caller's list in place by ascending rank. With five entries or fewer, that same
     * list is returned. Otherwise a new list of up to five is built. Example: ranks 1 to 7 with
     * ranks 2 and 6 flagged. The first five are taken, with numHidden at 1. Rank 6 is flagged, so
     * it replaces rank 5, the last unflagged entry, and numHidden becomes 2. Rank 7 is not flagged
     * and is skipped. The result is 1,2,3,4,6. The ignore list is not read.
     */
    fun limitToFive(order: MutableList<ItemData>, ignore: List<String>): MutableList<ItemData> {
        order.sortWith { first, second -> first.rank.compareTo(second.rank) }
        if (order.size <= 5) return order
        val items = ArrayList<ItemData>(5)
        // once five entries are collected, later flagged entries replace earlier ones until three flagged are kept
        var numHidden = 0
        for (item in order) {
            val size = items.size
            val isHidden = (item.flags and 0x10) == 16
            if (size < 5) {
                items.add(item)
                if (isHidden) {
                    numHidden++
                }
            } else if (isHidden && numHidden < 3) {
                numHidden++
                items.removeAt(items.indexOfLast { (it.flags and 0x10) != 16 })
                items.add(item)
            }
        }
        return items
    }

    /**
     * Reacts only to plain additions. Changes that reorder items are skipped, even if they also
     * add items.
     */
    override fun onDataChanged(directory: Feed, position: List<LaunchableItem>, selection: List<LaunchableItem>,
                                added: Collection<LaunchableItem>, removed: Collection<LaunchableItem>, orderChanged: Boolean) {
        if (!orderChanged && added.isNotEmpty()) {
            for (item in added) {
                if (item is ShortcutItem) {
                    if (!item.isDetached) setItemPinned(item, true)
                }
            }
        }
    }

    /**
     * Returns early when the detached state already equals the requested value. Otherwise the
     * change runs in a coroutine on the host, so this function returns before it is done.
     */
    fun setItemPinned(item: ShortcutItem, pinned: Boolean) {
        if (item.isDetached == pinned) return
        host.launch { item.updateDetached(host, pinned) }
    }

    /**
     * A GroupFeed gets an insert. Any other non-null feed gets an update. A null container changes
     * no feed, but a non-null anchor still opens its page.
     */
    fun pinShortcut(context: ActionHost, item: LaunchableItem, container: Feed?, anchor: LauncherItem?) {
        if (container is GroupFeed) {
            container.insert(item)
        } else {
            container?.updateItem(item)
        }
        if (anchor != null) context.navigator.openPage(anchor)
    }

    /**
     * The default action is the first in the list, so the shortcut must have at least one action
     * or first() throws.
     */
    fun launchShortcut(shortcut: SesameShortcut, action: ShortcutAction = shortcut.actions.first(), app: ComponentKey? = null) {
        host.launch { getSesameShortcutItem(shortcut, action, app) }
    }

    /**
     * Any exception from createShortcut turns into a toast, a log entry and a null result. On
     * success, the function suspends until the "added" dialog is dismissed.
     */
    suspend fun addPinnedShortcut(context: ActionHost, container: Feed?): ShortcutItem? {
        val item = try {
            createShortcut(context, container)
        } catch (e: Exception) {
            val toastContext = context.context
            Toast.makeText(toastContext, toastContext.getString(R.string.shortcut_pin_failed), Toast.LENGTH_SHORT).show()
            ErrorLogger.log(e, null)
            null
        } ?: return null
        val icon = item.resolveIcon()
        context.dialogManager.showAndAwait { ShortcutDialogs.added(it, icon, item) }
        return item
    }

    /**
     * The insert, the id read-back and the transaction add all happen in one modelUpdater update.
     * The item is added to the container only after that update returns.
     */
    suspend fun createShortcut(context: ActionHost, container: Feed?): ShortcutItem {
        val item = host.modelUpdater.update { transaction ->
            val factory = ShortcutFactory(host)
            val shortcutDao = host.database.shortcutDao()
            val entity = factory.createFolderShortcut(watcher)
            shortcutDao.insert(entity)
            // The id is read back by shortcutId after insert so the ShortcutItem carries the
            // stored id.
            entity.id = shortcutDao.getId(entity.shortcutId)
            val created = ShortcutItem(host, entity)
            transaction.add(created)
            created
        }
        addItem(context, item, container, null)
        return item
    }

    /**
     * Gives up after 10000 ms and returns null instead of throwing.
     */
    suspend fun awaitShortcut(key: InfoId, shortcutId: String?): ShortcutItem? {
        val modelUpdater = host.modelUpdater
        return withTimeoutOrNull(10000L) { modelUpdater.awaitItem(key, shortcutId) }
    }

    /**
     * Checks run in this order and the first match wins. A SesameShortcutItem starts a launch, an
     * app item is activated, a folder opens its creation activity, and a plain ShortcutItem is
     * marked pinned. Any other type throws SwitchCaseException.
     */
    fun handleRequest(item: LaunchableItem) {
        if (item is SesameShortcutItem) {
            launchShortcut(item.shortcut)
        } else if (item is AppInfoActionItem) {
            item.activate(host)
        } else if (item is FolderItem) {
            handleFolderRequest(item)
        } else if (item is ShortcutItem) {
            setItemPinned(item, true)
        } else throw SwitchCaseException(item.toString())
    }

    /**
     * The pending flag is set before posting. The work runs only if the posted reference still
     * holds an activity when it runs. If it doesn't, nothing happens and no toast appears.
     */
    private fun handleFolderRequest(folder: FolderItem) {
        val queue = host.app.activityQueue
        queue.pending.set(true)
        queue.post { ref ->
            val activity = ref.get()
            if (activity != null) {
                // A config activity that belongs to another user on O or later has to be opened
                // through LauncherApps as an IntentSender. A SecurityException there counts as
                // having no sender.
                if (SdkLevels.atLeastO && folder.appInfo.user != host.users.currentUser && folder is FolderItem.ConfigActivity) {
                    val sender = try {
                        watcher.launcherApps.getShortcutConfigActivityIntent(folder.activityInfo)
                    } catch (e: SecurityException) {
                        null
                    }
                    if (sender == null) {
                        Toast.makeText(activity, activity.getString(R.string.app_holo_no_activity), Toast.LENGTH_SHORT).show()
                    } else {
                        try {
                            activity.startIntentSenderForResult(sender, REQUEST_SHORTCUTS, null, 0, 0, 0)
                        } catch (e: IntentSender.SendIntentException) {
                            Toast.makeText(activity, activity.getString(R.string.app_holo_no_activity), Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // Every other case sends ACTION_CREATE_SHORTCUT to the folder's component. Its
                    // result comes back to onActivityResult under REQUEST_SHORTCUTS.
                    val intent = Intent(Intent.ACTION_CREATE_SHORTCUT)
                        .setComponent(folder.appInfo.componentName)
                    try {
                        activity.startActivityForResult(intent, REQUEST_SHORTCUTS)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(activity, activity.getString(R.string.app_holo_no_activity), Toast.LENGTH_SHORT).show()
                    } catch (e: SecurityException) {
                        AppUtilsKt.showErrorToast(e, activity, null, 2)
                    }
                }
            }
        }
    }

    /**
     * The system ShortcutInfo is only requested on N MR1 or later. When there is none, a new
     * entity is built from the Sesame data and its id is read back by package and shortcut id. Any
     * failure there is logged and gives null. When a system shortcut exists, the stored entity is
     * looked up on the IO dispatcher. A missing entity or a failed lookup also gives null.
     */
    suspend fun getSesameShortcutItem(shortcut: SesameShortcut, action: ShortcutAction, app: ComponentKey?): ShortcutItem? {
        val shortcutInfo = if (SdkLevels.atLeastNMr1) SesameFrontend.getShortcutInfo(sesame.context, shortcut) else null
        val systemShortcut = if (shortcutInfo != null) {
            ShortcutSource(sesame.app, watcher, shortcutInfo)
        } else {
            null
        }
        val shortcutDao = host.database.shortcutDao()
        if (systemShortcut == null) {
            return host.modelUpdater.update { transaction ->
                val factory = ShortcutFactory(host)
                try {
                    val entity = ShortcutFactory.fromSesameShortcut(factory, shortcut, app, action, watcher, 0, 16)
                    shortcutDao.insert(entity)
                    entity.id = shortcutDao.findId(entity.packageName, entity.shortcutId)
                        ?: throw IllegalStateException("id is null")
                    val created = ShortcutItem(host, entity)
                    transaction.add(created)
                    created
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                    null
                }
            }
        }
        val item = withContext(Dispatchers.IO) {
            val entity = try {
                shortcutDao.find(systemShortcut.packageName, systemShortcut.id, systemShortcut.serialNumber)
            } catch (e: Exception) {
                null
            }
            if (entity != null) ShortcutItem(host, entity) else null
        }
        // Only a found item that is not detached is passed on to setItemPinned.
        if (item != null && !item.isDetached) {
            setItemPinned(item, true)
        }
        return item
    }

    suspend fun setShortcutPinned(item: LaunchableItem, pinned: Boolean): ShortcutItem? {
        // An item that is already a detached ShortcutItem is used directly. Any other item is
        // first resolved through handleRequest, with a wait of up to 10 seconds.
        val shortcut = if (item is ShortcutItem && item.isDetached) {
            item
        } else {
            handleRequest(item)
            awaitShortcut(item.key, null)
        }
        val context = host.context
        if (shortcut == null) {
            val e = RuntimeException("Couldn't resolve pinned shortcut")
            Toast.makeText(context, context.getString(R.string.shortcut_pin_failed), Toast.LENGTH_SHORT).show()
            ErrorLogger.log(e, null)
            return null
        }
        // Unpinning an entry that is not in use removes its pin at once, and a false result from
        // removePin ends with null. An entry that is in use needs a positive confirmation first.
        if (!pinned) {
            val inUse = withContext(Dispatchers.IO) { host.database.shortcutDao().isInUse(shortcut) }
            if (!inUse) {
                if (!shortcut.removePin(host, true)) return null
            } else {
                val icon = shortcut.resolveIcon()
                val result = host.dialogManager.showAndAwait { ShortcutDialogs.confirmUnpin(it, icon, context, shortcut) }
                if (result != DismissReason.POSITIVE) return null
            }
        } else {
            // When pinning a shortcut that also sits in the removeListeners feed, the user may
            // take it out of that feed. A negative answer keeps it there, but pinning continues.
            val feed = host.removeListeners.feed
            if (feed != null && shortcut in feed.items) {
                val icon = shortcut.resolveIcon()
                val result = host.dialogManager.showAndAwait { ShortcutDialogs.removeFromFeed(it, icon, context, shortcut) }
                if (result == DismissReason.POSITIVE) {
                    feed.removeItem(shortcut)
                }
            }
        }
        // Returns null when the pinned state already matches, so a non-null result means the model
        // changed.
        if (shortcut.isPinned == pinned) return null
        val changed = host.modelUpdater.update { transaction -> shortcut.setPinned(host, transaction, pinned) }
        return if (changed) shortcut else null
    }

    /**
     * With host permission, onGranted runs at once. Without it, the code checks whether this
     * package resolves as the HOME activity. If it does not, the access dialog is shown and
     * onGranted is not called here. If it does, the missing permission is reported as an error. A
     * failed check is logged and the launcher is treated as the default.
     */
    fun requireShortcutAccess(onGranted: () -> Unit) {
        if (watcher.hasHostPermission()) {
            onGranted()
        } else {
            val context = host.context
            val info = context.packageManager
                .resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
            var isDefault = true
            try {
                if (info?.activityInfo == null || context.packageName != info.activityInfo.packageName) {
                    isDefault = false
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            if (!isDefault) {
                host.dialogManager.show { ShortcutDialogs.shortcutAccess(it) }
            } else {
                val e = IllegalStateException("No shortcut access but launcher is default")
                val toastContext = host.context
                Toast.makeText(toastContext, toastContext.getString(R.string.shortcut_pin_failed), Toast.LENGTH_SHORT).show()
                ErrorLogger.log(e, null)
            }
        }
    }

    /**
     * Opens a shortcut that could not be opened, once the launcher may use shortcuts; one that its
     * app still keeps disabled shows why.
     */
    fun requestShortcutAccess(component: ComponentKey, shortcutId: String, context: Context) {
        requireShortcutAccess {
            val shortcut = watcher.getShortcut(component.packageName, component.user, shortcutId)
            // started is false when the watcher finds no shortcut, when the shortcut is disabled,
            // or when startShortcut throws a RuntimeException. All three cases show the same
            // restricted message.
            val started = shortcut != null && shortcut.isEnabled && try {
                watcher.launcherApps.startShortcut(component.packageName, shortcutId, null, null, component.user)
                true
            } catch (e: RuntimeException) {
                false
            }
            if (!started) {
                Toast.makeText(context, context.getString(R.string.message_shortcut_restricted), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The apps changed their shortcuts: once the first load has run, the stored ones follow.
     */
    override fun onPendingChanges(changes: UniqueList<PackageUserKey>) {
        // Runs a sync only after the first load in onTick, and only on N MR1 or later.
        if (shortcutsLoaded && SdkLevels.atLeastNMr1) {
            ShortcutSync(host, this, watcher)
        }
    }

    /**
     * A shortcut item changed, or went: the model takes the new state.
     */
    fun onItemsChanged(item: LaunchableItem, removed: Boolean) {
        // Removal and update both go through the app repository, chosen by the removed flag.
        if (removed) host.appRepository.remove(item) else host.appRepository.update(item)
    }

    /**
     * A ShortcutItem is placed at once. Other items are first resolved in a coroutine: through
     * handleRequest and up to a 10 s wait for the model, or straight from the Sesame data for
     * SesameShortcutItem, using its first action. A null result adds nothing.
     */
    fun addItem(context: ActionHost, item: LaunchableItem, container: Feed?, anchor: LauncherItem?) {
        if (item is ShortcutItem) {
            pinShortcut(context, item, container, anchor)
        } else {
            host.launch {
                val shortcut = if (item !is SesameShortcutItem) {
                    handleRequest(item)
                    awaitShortcut(item.key, null)
                } else {
                    getSesameShortcutItem(item.shortcut, item.shortcut.actions.first(), null)
                }
                if (shortcut != null) {
                    pinShortcut(context, shortcut, container, anchor)
                }
            }
        }
    }

    /**
     * Always returns false, so permission results are left to other listeners.
     */
    override fun onPermissionResult(activity: Activity, requestCode: Int, permission: String, granted: Boolean): Boolean {
        return false
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            REQUEST_SHORTCUTS -> {
                // A cancelled result or one without data still counts as handled, because the code
                // reaches the final return true.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (SdkLevels.atLeastO) {
                        // On O or later, a PinItemRequest extra takes priority. It is accepted
                        // only when it is a valid shortcut request. Either way the result is
                        // handled without the legacy install.
                        val pinItemRequest = data.getParcelableExtra<Parcelable>(LauncherApps.EXTRA_PIN_ITEM_REQUEST) as? LauncherApps.PinItemRequest
                        if (pinItemRequest != null) {
                            // a pin item request is accepted directly instead of being read from the legacy extras
                            if (pinItemRequest.requestType == LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT && pinItemRequest.isValid) {
                                if (!pinItemRequest.accept()) {
                                    val context = host.context
                                    Toast.makeText(context, context.getString(R.string.shortcut_pin_failed), Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                AppUtilsKt.showErrorToast(IllegalArgumentException("Pin item request invalid. Type: ${pinItemRequest.requestType}, isValid: ${pinItemRequest.isValid}"), host.context, null, 2)
                            }
                            return true
                        }
                    }
                    // Runs for results before O, or when no pin request is attached. The legacy
                    // install reads the intent extras in a coroutine on the host.
                    host.launch { LegacyShortcuts.install(this@ShortcutPresenter, data, false) }
                }
            }
            else -> return false // false when event was not handled here
        }
        return true // true when the event WAS handled.
    }

    companion object {
        /**
         * The same request code is used by both launches in handleFolderRequest and matched in
         * onActivityResult.
         */
        private const val REQUEST_SHORTCUTS = 5402
    }
}

/*
 * Connects LauncherApps callbacks to the app's package and shortcut work. Package events become
 * lists of PackageUserKey, each a package name paired with the user's serial from userCache.
 * dispatch then hands each list by kind to SyncTask, AddTask, ChangeTask or RemovalTask. Shortcut
 * changes are gathered in pendingChanges instead and passed to the listener one second after the
 * first change in a batch. Construction registers the watcher as a LauncherApps callback and as a
 * releasable of the ActionHost, so release() can unregister it later.
 */
package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.UserHandle
import java.util.Collections
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShortcutWatcher(
    val environment: ActionHost
) : LauncherApps.Callback(), Releasable {
    /**
     * Covers dynamic, pinned and manifest shortcuts; getShortcut uses these flags for its lookup
     * by id.
     */
    val queryFlags = LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or
        LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED or
        LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST

    @JvmField
    val context = environment.context
    @JvmField
    val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
    /**
     * Points to the same LauncherApps instance as launcherApps.
     */
    @JvmField
    val launcherProxy = launcherApps

    /**
     * Registration happens during construction, so callbacks can start as soon as the object
     * exists.
     */
    init {
        environment.releasables.add(this)
        launcherApps.registerCallback(this)
    }

    /**
     * Null while no shortcut batch is open; the first onShortcutsChanged creates it and the
     * delayed coroutine sets it back to null.
     */
    var pendingChanges: UniqueList<PackageUserKey>? = null
    var listener: ShortcutChangeListener? = null

    // Skip the next onPackagesAvailable callback
    var skipNextAvailable = false

    /**
     * The stored shortcuts.
     */
    val shortcutDao: ShortcutDao
        get() = environment.database.shortcutDao()

    /**
     * A null user returns an empty list without querying LauncherApps; a null packageName is
     * passed through unchanged.
     */
    internal fun getActivities(
        packageName: String?,
        user: UserHandle?,
    ): List<LauncherActivityInfo> = user?.let { launcherApps.getActivityList(packageName, user) } ?: emptyList()

    /**
     * The serial is looked up once and shared by every key in the batch, and the whole batch goes
     * to dispatch with the given kind.
     */
    fun enqueuePackages(packages: Array<String>, user: UserHandle, kind: Int) {
        val serialNumber = environment.userCache.getSerial(user)
        val changes = UniqueList<PackageUserKey>(packages.size)

        packages.forEach { packageName ->
            changes.add(PackageUserKey(packageName, serialNumber))
        }

        dispatch(changes, kind)
    }

    /**
     * Any exception from unregistering is logged and swallowed, so release itself does not throw.
     */
    override fun release() {
        try {
            launcherApps.unregisterCallback(this)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    override fun onPackagesAvailable(
        packages: Array<String>,
        user: UserHandle,
        replacing: Boolean
    ) {
        // The flag is consumed once. That event starts an InitialLoadTask instead of an update,
        // and its packages are not enqueued.
        if (skipNextAvailable) {
            skipNextAvailable = false
            InitialLoadTask(environment, this)
            return
        }

        enqueuePackages(packages, user, UPDATE)
    }

    /**
     * Unavailable packages are ignored and cause no task.
     */
    override fun onPackagesUnavailable(
        packages: Array<String>,
        user: UserHandle,
        replacing: Boolean
    ) {
    }

    override fun onPackagesSuspended(packages: Array<String>, user: UserHandle) {
        super.onPackagesSuspended(packages, user)
        enqueuePackages(packages, user, UPDATE)
    }

    override fun onPackagesUnsuspended(packages: Array<String>, user: UserHandle) {
        super.onPackagesUnsuspended(packages, user)
        enqueuePackages(packages, user, UPDATE)
    }

    override fun onPackageAdded(packageName: String, user: UserHandle) {
        dispatchSingle(PackageUserKey(packageName, environment.userCache.getSerial(user)), ADD)
    }

    /**
     * Searches only the activities of the request's package for the request's user. It returns the
     * entry whose component matches exactly, or null if there is none or the user is null.
     */
    fun findLauncherActivity(
        request: ComponentKey
    ): LauncherActivityInfo? {
        val componentName = request.componentName
        return getActivities(
            packageName = componentName.packageName,
            user = request.user
        ).firstOrNull { launcherActivityInfo ->
            launcherActivityInfo.componentName == componentName
        }
    }

    override fun onPackageChanged(packageName: String, user: UserHandle) {
        dispatchSingle(PackageUserKey(packageName, environment.userCache.getSerial(user)), UPDATE)
    }

    override fun onPackageRemoved(packageName: String, user: UserHandle) {
        dispatchSingle(PackageUserKey(packageName, environment.userCache.getSerial(user)), REMOVE)
    }

    override fun onShortcutsChanged(
        packageName: String,
        shortcuts: MutableList<ShortcutInfo>,
        user: UserHandle
    ) {
        super.onShortcutsChanged(packageName, shortcuts, user)

        // Shortcut change events are handled only from Android 7.1 onward; on earlier levels they
        // are ignored.
        if (SdkLevels.atLeastNMr1) {
            val changes = pendingChanges.let { changes ->
                if (changes == null) {
                    val newChanges = UniqueList<PackageUserKey>()
                    pendingChanges = newChanges
                    newChanges
                } else {
                    changes
                }
            }

            val key = PackageUserKey(packageName, environment.userCache.getSerial(user))

            val added = changes.add(key)

            // Only the add that puts the first key into the batch launches the coroutine. For
            // example, changes for A and then B within one second share a single launch, and the
            // listener receives A and B together.
            if (added && changes.size == 1) {
                // Only run when adding the first one
                environment.launch {
                    // There may be a lot of changes at once, so wait until we don't have new events
                    // before we finally apply
                    delay(1000L)

                    // Now apply all events
                    pendingChanges?.also {
                        listener?.onPendingChanges(it)
                    }
                    // Clearing the batch lets the next change open a new one. If no listener is
                    // set, the collected keys are dropped.
                    pendingChanges = null
                }
            }
        }
    }

    fun dispatchSingle(packageKey: PackageUserKey, kind: Int) {
        dispatch(
            changes = listOf(packageKey),
            kind = kind
        )
    }

    /**
     * INITIAL runs a SyncTask, which also receives this watcher. Unknown kinds do nothing.
     */
    fun dispatch(changes: List<PackageUserKey>, kind: Int) {
        when (kind) {
            INITIAL -> SyncTask(environment, this, changes)
            ADD -> AddTask(environment, changes)
            UPDATE -> ChangeTask(environment, changes)
            REMOVE -> RemovalTask(environment, changes)
            else -> Unit
        }
    }

    /**
     * A single profile is queried directly. With several profiles, the per-profile lists are
     * joined in the order userProfiles gives them.
     */
    internal fun getActivitiesForAllUsers(packageName: String) =
        environment.userCache.userProfiles.let { userProfiles ->
            if (userProfiles.size == 1) {
                getActivities(packageName, userProfiles.first())
            } else {
                buildList {
                    userProfiles.forEach { user ->
                        addAll(getActivities(packageName, user))
                    }
                }
            }
        }

    /**
     * Below Android 7.1 this reports true without asking LauncherApps. Security and state
     * exceptions are logged and count as no permission.
     */
    internal fun hasHostPermission() = if (SdkLevels.atLeastNMr1) {
        try {
            launcherApps.hasShortcutHostPermission()
        } catch (e: SecurityException) {
            ErrorLogger.log(e, "Failed to make shortcut manager call")
            false
        } catch (e: IllegalStateException) {
            ErrorLogger.log(e, "Failed to make shortcut manager call")
            false
        }
    } else {
        true
    }

    /**
     * A null user gives null. Otherwise it queries the single id with queryFlags and returns the
     * first match or null.
     */
    fun getShortcut(
        packageName: String,
        user: UserHandle?,
        shortcutId: String
    ): ShortcutSource? = user?.let {
        queryShortcuts(
            flags = queryFlags,
            packageName = packageName,
            user = user,
            ids = Collections.singletonList(shortcutId)
        ).firstOrNull()
    }

    fun queryShortcuts(
        flags: Int,
        packageName: String?,
        user: UserHandle,
        name: ComponentName? = null,
        ids: List<String>? = null,
    ) = LauncherApps.ShortcutQuery().apply {
        setQueryFlags(flags)

        // Package, activity and ids are applied only when packageName is non-null; a null package
        // queries with the flags alone.
        packageName?.let {
            setPackage(packageName)
            setActivity(name)
            setShortcutIds(ids)
        }
    }.let { query ->
        try {
            launcherApps.getShortcuts(
                query,
                user
            )
        } catch (e: SecurityException) {
            null
        } catch (e: IllegalStateException) {
            null
        }
    }?.run {
        map { shortcutInfo ->
            ShortcutSource(environment, this@ShortcutWatcher, shortcutInfo)
        }
    } ?: emptyList()

    /**
     * Receives each batch of packages whose shortcuts changed, once the one-second delay has
     * passed.
     */
    interface ShortcutChangeListener {
        fun onPendingChanges(changes: UniqueList<PackageUserKey>)
    }

    companion object {
        const val SHORTCUT_QUERY_NONE = 0
        /**
         * These kinds choose which task dispatch starts.
         */
        const val INITIAL = 0
        const val ADD = 1
        const val UPDATE = 2
        const val REMOVE = 3
    }
}

/*
 * Base for everything the launcher lists and starts. Each instance carries a fixed identity (key,
 * package, title, sort key, category) plus mutable counters and a lazily loaded icon. bindIcon and
 * resolveIcon share icon and hasIcon: the first resolve caches the drawable, and binding after
 * that is immediate. Equality and hashing use only the key. The companion's comparators order
 * lists by category, priority, launch count, sort key and key id.
 */
package app.launcher

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses must supply activate and loadDrawable; everything else has a default. icon, position,
 * priority and launchCount are optional.
 */
abstract class LaunchableItem(
    launcher: ActionHost,
    packageKey: PackageUserKey,
    key: InfoId,
    title: String,
    sortKey: String,
    icon: Drawable? = null,
    position: Int = 0,
    category: SectionItem,
    priority: Int = 0,
    launchCount: Int = 0
) : ItemProvider {
    var timestamp: Long = 0
    /**
     * Atomic so the count can be raised from several threads.
     */
    private val _launchCount = AtomicInteger(launchCount)
    val _priority = AtomicInteger(priority)
    /**
     * Each instance gets the next number from a shared counter starting at 0.
     */
    val uid = idCounter.getAndIncrement()
    @JvmField val context: Context = launcher.context
    /**
     * An icon passed to the constructor counts as already loaded.
     */
    var hasIcon: Boolean = icon != null
    var icon: Drawable? = icon
    @JvmField val launcher: ActionHost = launcher
    @JvmField val packageKey: PackageUserKey = packageKey
    @JvmField val key: InfoId = key
    @JvmField val title: String = title
    @JvmField val sortKey: String = sortKey
    @JvmField val position: Int = position
    @JvmField val category: SectionItem = category

    /**
     * Returns the live counter, not a snapshot, so incrementAndGet on it changes this item's place
     * under smartComparator.
     */
    val launchCount: AtomicInteger
        get() {
            return this._launchCount
        }

    /**
     * Reads the current value on every access; writes go through the public _priority.
     */
    val priority: Int get() = _priority.get()

    final override fun asItem(): LaunchableItem {
        return this
    }

    /**
     * When options are omitted, they are computed from the passed view at the time of the call.
     */
    abstract fun activate(
        context: ActionHost,
        view: View? = null,
        target: ActionTarget? = null,
        options: Bundle? = ActivityOptionsHelper.makeOptions(view)
    )

    open fun removeFrom(context: ActionHost) {
        // Subclasses that support removal must override this, because the default always throws.
        throw UnsupportedOperationException()
    }

    open val isAutomatic: Boolean
        get() {
            return false
        }

    /**
     * Only app items persist unless a subclass overrides this. requirePersistable checks this
     * last, after the key's ranges.
     */
    open val isPersistable: Boolean
        get() {
            return this is AppInfoActionItem
        }

    open val isPinnable: Boolean
        get() {
            return this is AppInfoActionItem
        }

    open val isEditable: Boolean
        get() {
            return false
        }

    open val isSelectable: Boolean
        get() {
            return false
        }

    open val isVisible: Boolean
        get() {
            return true
        }

    open val isMovable: Boolean
        get() {
            return true
        }

    // The key's sub id and type must each fit into 16 bits to be stored.
    fun requirePersistable(): LaunchableItem {
        // Zero is rejected as a sub id.
        if (this.key.id == 0) {
            throw IllegalStateException("SubId of ${this.key} is 0")
        }
        // The mask keeps only bits 16 and up: 0xFFFF passes, 0x10000 fails, and any negative value
        // fails.
        if (this.key.id and -65536 != 0) {
            throw IllegalStateException("SubId of ${this.key} exceeds bit range")
        }
        val type = this.key.type
        if (type and -65536 != 0) {
            throw IllegalStateException("Type of ${this.key} type exceeds bit range")
        }
        if (!this.isPersistable) {
            throw IllegalStateException("$this is not persistable because isPersistable is false.")
        }
        // Returns the item itself so the check can be chained.
        return this
    }

    // Shows the icon right away if it is loaded; otherwise loads it and replaces any pending load on the holder.
    fun bindIcon(holder: LauncherView) {
        if (hasIcon) {
            holder.iconJob?.cancel()
            holder.setIcon(icon)
            return
        }
        // The load runs through the host's launch. resolveIcon fills icon before the holder is
        // told.
        val job = launcher.launch {
            resolveIcon()
            // A cancelled job skips the holder update, so an icon that finishes loading after the
            // holder was rebound never overwrites the newer binding.
            if (isActive) {
                holder.onIconLoaded(this@LaunchableItem.icon)
            }
        }
        // The previous load is cancelled only after the new job exists, so at most one pending
        // load targets the holder.
        holder.iconJob?.cancel()
        holder.iconJob = job
    }

    suspend fun resolveIcon(): Drawable? {
        if (hasIcon) {
            return icon
        }
        // Loaded on the IO dispatcher. A null result is cached too, so an item with no drawable is
        // not loaded again.
        icon = withContext(kotlinx.coroutines.Dispatchers.IO) { loadDrawable() }
        // Once set, later calls return the stored icon without loading it again.
        hasIcon = true
        return icon
    }

    open fun hasActions(): Boolean = true

    open fun onBoundsChanged(context: ActionHost, bounds: Rect?, options: Bundle?) { }

    suspend fun confirm(message: String): Boolean {
        // Resolved before the dialog opens, so the header shows the icon from the start.
        val drawable = resolveIcon()
        // True only for a positive dismissal; cancel or any other dismiss reason gives false.
        return launcher.dialogManager.showAndAwait { with(it) {
            titleText = this@LaunchableItem.title
            headerIcon = drawable
            autoDismiss = false
            messageText = message
            checked = false
            setButtonResources(R.string.dialog_yes)
            setContent(R.string.dialog_cancel, null)
        } } == DismissReason.POSITIVE
    }

    abstract fun loadDrawable(): Drawable?

    override fun toString(): String {
        return this.title + "(" + this.key + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LaunchableItem) {
            return false
        }
        // Equality depends only on the key, so items with the same key but different titles are
        // equal.
        return this.key == other.key
    }

    override fun hashCode(): Int {
        // Uses the same key that equals compares, so equal items share a hash.
        return this.key.packedValue()
    }

    companion object {
        /**
         * Higher priority first, then more launches, then sort key ascending, then higher key id.
         * Example: priorities 2 and 1 give 1 - 2 = -1, so the item with 2 sorts first.
         */
        val smartComparator = Comparator<LaunchableItem> { lhs, rhs ->
            var result = rhs.priority - lhs.priority
            if (result == 0) {
                result = rhs.launchCount.get() - lhs.launchCount.get()
                if (result == 0) {
                    result = lhs.sortKey.compareTo(rhs.sortKey)
                    if (result == 0) {
                        result = rhs.key.id - lhs.key.id
                    }
                }
            }
            result
        }

        /**
         * Groups by category, then applies the smart order within each category.
         */
        val categoryComparator = Comparator<LaunchableItem> { lhs, rhs ->
            var result = lhs.category.compareTo(rhs.category)
            if (result == 0) {
                result = smartComparator.compare(lhs, rhs)
            }
            result
        }

        /**
         * Ignores priority and launch count: category first, then sort key, then higher key id.
         */
        val alphaComparator = Comparator<LaunchableItem> { lhs, rhs ->
            var result = lhs.category.compareTo(rhs.category)
            if (result == 0) {
                result = lhs.sortKey.compareTo(rhs.sortKey)
                if (result == 0) {
                    result = rhs.key.id - lhs.key.id
                }
            }
            result
        }

        /**
         * One counter for all instances, so uids are distinct across every item made.
         */
        val idCounter = AtomicInteger()

        fun comparatorFor(launcher: ActionHost): Comparator<LaunchableItem> {
            // When the preference is absent, smart sorting is used.
            return if (launcher.preferences.getBoolean("dralalio.launcher.key.SMART_SORT", true)) {
                categoryComparator
            } else {
                alphaComparator
            }
        }
    }
}

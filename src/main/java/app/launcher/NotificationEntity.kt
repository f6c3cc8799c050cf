package app.launcher

/**
 * One notification as the history keeps it.
 */
class NotificationEntity(
    @JvmField val label: CharSequence?,
    @JvmField val packageName: String,
    @JvmField val rank: Long,
    @JvmField val postTime: Long,
    @JvmField val timestampPublished: Long,
    @JvmField val timestampExpires: Long,
    @JvmField val timestampEpoch: Long,
    @JvmField val opPackage: String?,
    @JvmField val key: String,
    @JvmField val title: String?,
    @JvmField val sortOrder: Int,
    @JvmField val accent: Int,
    @JvmField val id: Int,
    @JvmField val category: String?,
    @JvmField val shortcutId: String?,
    @JvmField val flags: Int,
    @JvmField val text: String? = null,
)

/**
 * Where a notification row stands: its section, its row, and its index among the notifications of
 * that row (negative for the row itself).
 */
class ItemPosition(@JvmField val section: Int, @JvmField val row: Int, @JvmField val index: Int)

/**
 * A notification of an app as one entry of its list, with its content, where it stands, and
 * whether clicks are off and whether it shows expanded.
 */
class ItemModel(
    @JvmField val host: ActionHost,
    @JvmField val notification: NotificationItem,
    @JvmField val content: NotificationContent,
    @JvmField val position: ItemPosition,
    @JvmField val enabled: Boolean,
    @JvmField val expanded: Boolean,
)

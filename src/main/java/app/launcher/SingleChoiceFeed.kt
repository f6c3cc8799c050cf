package app.launcher

/**
 * A feed that holds at most one chosen item: its editor page keeps a single selection and cannot
 * reorder.
 */
open class SingleChoiceFeed(host: ActionHost, type: Int, variant: Int, items: List<LaunchableItem>) :
    Feed(host.pending, host, type, variant, items, null)

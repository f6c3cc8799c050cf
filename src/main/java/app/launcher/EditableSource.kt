/*
 * A contract of two list queries, with no change notification, that implementers answer on demand.
 */
package app.launcher

/**
 * Where an editor page takes its items from: the items it may list, and the items currently
 * pinned there.
 */
interface EditableSource {
    fun editableItems(): List<LaunchableItem>

    fun currentItems(): List<LaunchableItem>
}

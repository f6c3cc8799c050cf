/*
 * Presents a launcher-owned entry as a LaunchableItem under the launcher's own package and current
 * user, with an InfoId of kind 3. The label is either given directly or read from labelRes. The
 * same text serves as title, second label and sort key.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

/**
 * A launchable action of the launcher itself (not an app), listed like an app: a label, an icon
 * and what happens on a tap.
 */
open class BaseAction(
    host: ActionHost,
    labelRes: Int = 0,
    label: String? = null,
    val iconRes: Int = 0,
    val sortOrder: SortOrder? = null,
    val callback: ViewCallback? = null,
    id: Int = 0,
    val flag7: Boolean = false,
    val flag8: Boolean = false,
    val flags: Int = 0
) : LaunchableItem(
    host,
    PackageUserKey(host.context.packageName, android.os.Process.myUserHandle()),
    InfoId(id, 3),
    label ?: host.context.getString(labelRes),
    label ?: host.context.getString(labelRes),
    null,
    0,
    LabelSortKey(label ?: host.context.getString(labelRes)),
    0,
    0
) {
    /**
     * The !! makes a null result throw here instead of later, at drawing time.
     */
    override fun loadDrawable(): Drawable = context.getDrawable(iconRes)!!

    /**
     * Does nothing by default, so tapping a plain BaseAction has no effect.
     */
    override fun activate(context: ActionHost, view: View?, target: ActionTarget?, options: Bundle?) {}

    enum class SortOrder { CATEGORY }
}

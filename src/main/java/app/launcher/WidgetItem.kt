/*
 * Wraps an AppWidgetProviderInfo as a list item whose title, label and sort key all take the
 * provider's label, and whose id hashes provider with profile, so one provider in two user
 * profiles makes two items.
 */
package app.launcher

import android.appwidget.AppWidgetProviderInfo
import android.os.Bundle
import android.view.View
import java.util.Objects

/**
 * An installed widget provider as the widget page lists it; choosing it places the widget. Its
 * identity is its provider and user, whatever its position in the list.
 */
class WidgetItem(host: ActionHost, @JvmField val info: AppWidgetProviderInfo, position: Int) : LaunchableItem(
    host,
    PackageUserKey(info.provider.packageName, info.profile),
    InfoId(Objects.hash(info.provider, info.profile), 5),
    info.loadLabel(host.context.packageManager),
    info.loadLabel(host.context.packageManager),
    null,
    position,
    LabelSortKey(info.loadLabel(host.context.packageManager))
) {
    /**
     * Pairs the provider component with the same package and user the item is keyed by.
     */
    val appWidgetInfo = ComponentKey(packageKey, info.provider)

    override fun loadDrawable() = info.loadIcon(context, 0)

    override fun activate(context: ActionHost, view: View?, target: ActionTarget?, options: Bundle?) {}
}

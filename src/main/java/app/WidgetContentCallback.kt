/*
 * Fills the pin dialog's content view for an app-widget request and wires up its tap. The provider
 * info comes from the request. On a tap, once the request is checked again, a coroutine on the
 * host binds a new WidgetItem through the widget manager into its feed. The request is accepted
 * only if binding returned a widget, and the dialog is dismissed either way.
 */
package app

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.launcher.EditorBase
import app.launcher.MessageDialogView
import app.launcher.R
import app.launcher.WidgetItem
import dralalio.launcher.shortcut.PinDialogConfigurer
import kotlinx.coroutines.launch

/**
 * The pin dialog's content for an app's widget: the provider's icon and label. A tap places the
 * widget on the home page as the widgets page does, accepts the request with its id and closes
 * the dialog.
 */
class WidgetContentCallback(private val owner: PinDialogConfigurer) : Function2<MessageDialogView, View, Unit> {
    override fun invoke(dialog: MessageDialogView, view: View): Unit {
        val activity = owner.activity
        val host = activity.appComponents
        val request = activity.pinItemRequest!!
        // This throws unless the pending request is for a widget, because the provider info is
        // null for any other kind.
        val info = request.getAppWidgetProviderInfo(activity)!!
        view.findViewById<ImageView>(R.id.icon).setImageDrawable(info.loadIcon(activity, 0))
        view.findViewById<TextView>(R.id.title).text = info.loadLabel(activity.packageManager)
        view.setOnClickListener {
            if (!activity.isRequestValid()) return@setOnClickListener
            host.launch {
                val widgetManager = host.widgetManager
                val placed = widgetManager.bindWidget(host, WidgetItem(host, info, 0), widgetManager.feed)
                if (placed != null) {
                    // The bundle hands the bound widget id back with the acceptance. When binding
                    // returns null, the request is never accepted, and the requesting app gets no
                    // widget.
                    request.accept(Bundle().apply { putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, placed.appWidgetId) })
                    // The page shown behind lists the placed widget once it is built again.
                    (host.navigator.currentItem as? EditorBase)?.refreshItems()
                }
                dialog.dismiss()
            }
        }
        return Unit
    }
}

/*
 * Inflates one layout against the host's container without attaching it. It looks up the optional
 * message, description and action text views, each nullable because a layout may lack them. It
 * also holds the host's billing view model, resources and application context, plus a callback for
 * the screen's two choices. Subclasses fill the views in bind and react in onLayoutReady.
 */
package app.launcher

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dralalio.launcher.R

/**
 * A screen of the host activity built from one layout: its text views, and the paywall's view
 * model that it shows.
 */
abstract class BaseLayoutHolder(host: HostActivity, layoutRes: Int) {
    @JvmField
    val rootView: View = LayoutInflater.from(host).inflate(layoutRes, host.container, false)
    @JvmField
    val contentTextView: TextView? = rootView.findViewById(R.id.message)
    @JvmField
    val descriptionView: TextView? = rootView.findViewById(R.id.description)
    @JvmField
    val actionView: TextView? = rootView.findViewById(R.id.action)
    @JvmField
    val context: BillingViewModel = host.viewModel
    @JvmField
    val resources: Resources = host.resources
    @JvmField
    val appContext: Context = host.applicationContext
    @JvmField
    var callback: ClickCallback? = null

    /**
     * Subclasses may return another view here. By default it is the message view, which is null
     * when the layout has none.
     */
    open fun getContentView(): TextView? = contentTextView

    /** The spinner of a layout that has one (id progress), looked up when first shown. */
    @JvmField
    val progressView: Lazy<View> = lazy { rootView.findViewById<View>(R.id.progress) }

    /** Fills the views from the view model. */
    open fun bind() {}

    /** The layout's text (id text). */
    fun findTextView(): TextView = rootView.findViewById(R.id.text)

    /** Called once the layout is shown in the host. */
    open fun onLayoutReady() {}

    /** A screen shown before the others: it ends by leaving the host. */
    open suspend fun runSplash() {
        (rootView.parent as? ViewGroup)?.removeView(rootView)
    }

    /** The screen's two choices. */
    interface ClickCallback {
        /**
         * Paired with onSecondaryClick, one method for each of the screen's two choices.
         */
        fun onPrimaryClick()
        fun onSecondaryClick()
    }
}

/*
 * An ActionTarget row for one IconEntry, plus ViewAnimations, which holds the fade and
 * circular-reveal helpers. bind fills an IconGridHolder with the entry's name and the picker's
 * cached drawable. When nothing is cached, it shows the default icon and launches loadImage on the
 * host to fill the icon in later. A click hands the entry to the picker page, and rows compare
 * equal by resource id alone.
 */
package app.launcher

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewAnimationUtils
import kotlinx.coroutines.launch
import kotlin.math.hypot

/**
 * A row of the icon picker: its binder draws the icon into the row's holder, also on its own
 * when only the icon changed. The icon comes from the page's cache, else its loader loads it.
 */
class IconItem(host: ActionHost, val picker: IconPicker, val icon: IconEntry) : ActionTarget(host, 3) {
    fun interface Binder {
        fun bind(holder: HomeItemAdapter.BaseHolder)
    }

    /** Loads the row's icon. */
    interface Loader {
        suspend fun load(): Drawable?
    }

    /**
     * Lets callers redraw just the icon by calling bind through this object.
     */
    @JvmField val binder = Binder { holder -> bind(holder) }

    /**
     * Delegates to the picker, which loads by the entry's resource id.
     */
    val iconLoader: Loader? = object : Loader {
        override suspend fun load() = picker.loadIcon(icon.resId)
    }

    /** The icon once loaded. */
    var result: Drawable? = null

    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        // Other holder types are left untouched.
        if (holder !is HomeItemAdapter.IconGridHolder) return
        holder.titleLabel.text = icon.name
        val view = holder.thumbView
        val cached = picker.getCachedIcon(icon.resId)
        if (cached != null) {
            view.setImageDrawable(cached)
            return
        }
        // The placeholder goes in first, so a recycled view never keeps the previous row's icon
        // while the load runs.
        view.setImageDrawable(picker.getDefaultIcon())
        host.launch { loadImage(this@IconItem, view) }
    }

    /**
     * The picker must be a PickerPage, or the cast throws.
     */
    override fun onItemClick(holder: HomeItemAdapter.BaseHolder, view: View) {
        (picker as PickerPage).pick(icon)
    }

    /**
     * Equality uses only resId, so two entries with the same resource but different names count as
     * the same row.
     */
    override fun isSameItem(other: ActionTarget) = other is IconItem && other.icon.resId == icon.resId

    /**
     * Because content equality is the same test, a row whose name changes but whose resId stays is
     * not rebound.
     */
    override fun isContentSame(other: ActionTarget) = isSameItem(other)
}

object ViewAnimations {
    /** Shows the view, its alpha going from 0 to 1. */
    @JvmStatic
    fun fadeIn(view: View, duration: Long): Animator {
        view.visibility = View.VISIBLE
        // The fade always starts at alpha 0, whatever the view's current alpha.
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(duration).apply { start() }
    }

    /** Shows or hides the view with a circular reveal centred on the anchor. */
    @JvmStatic
    fun animate(view: View, anchor: View, visible: Boolean): Animator {
        // Converts the anchor's centre into the view's own coordinates. With anchor left 100 and
        // width 40, and view left 60, x is 100 + 20 − 60 = 60.
        val x = anchor.left + anchor.width / 2 - view.left
        val y = anchor.top + anchor.height / 2 - view.top
        // The diagonal is at least the distance from any point in the view to its farthest corner,
        // so the circle covers the whole view.
        val radius = hypot(view.width.toFloat(), view.height.toFloat())
        // Set visible even when hiding, so the shrinking circle can be seen.
        view.visibility = View.VISIBLE
        return ViewAnimationUtils.createCircularReveal(view, x, y, if (visible) 0f else radius, if (visible) radius else 0f).apply {
            // Only a hide ends as INVISIBLE, set when the animation ends so the view stays drawn
            // while the circle shrinks.
            if (!visible) addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.INVISIBLE
                }
            })
            start()
        }
    }
}

/*
 * Declares what icon-picker rows need from their page, plus small carriers. PickerIcon gives a
 * resource id, IconUpdate pairs a picked icon with its drawable, and IconLoadStep's two subclasses
 * carry loaded icons or the pack's categories.
 */
package app.launcher

import android.graphics.drawable.Drawable

/**
 * What the icon picker's rows ask of their page: the icons, loaded and cached by resource id of
 * the icon pack, and what happens when one is picked.
 */
interface IconPicker {
    fun getLoadingItem(): SearchResult
    suspend fun loadIcons()
    /**
     * Not suspending, so bind can use it at once; loadIcon is the suspending path for icons that
     * are not cached.
     */
    fun getCachedIcon(resId: Int): Drawable?
    suspend fun loadIcon(resId: Int): Drawable?
    fun getDefaultIcon(): Drawable?
    fun onItemSelected(icon: PickerIcon)
}

/** An icon that the picker offers: its resource id in the icon pack. */
interface PickerIcon {
    val resId: Int
}

/** The picked icon and its drawable, for the one app it is for. */
class IconUpdate(val icon: PickerIcon, val drawable: Drawable)

/** What an icon source reports while it reads an icon pack. */
sealed class IconLoadStep {
    /** More icons of the pack. */
    class Loaded(val items: List<IconEntry>) : IconLoadStep()

    /** The pack's own categories of its icons. */
    class Categories(val items: MutableList<IconEntry>) : IconLoadStep()
}

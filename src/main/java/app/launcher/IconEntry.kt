package app.launcher

/**
 * A named group of the icons of an icon pack, as the icon picker lists them; an icon itself is an
 * entry with the drawable's name and its resource id in the pack.
 */
class IconEntry(val name: String, val items: List<IconEntry> = emptyList(), override val resId: Int = 0, val pack: String = "") : PickerIcon {
    /** How a picked icon is stored: the pack's package and the drawable's name. */
    val reference: String get() = "$pack/$name"
}

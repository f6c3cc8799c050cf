package app.launcher

/**
 * A named group of the icons of an icon pack, as the icon picker lists them.
 */
class IconEntry(val name: String, val items: List<IconEntry> = emptyList())

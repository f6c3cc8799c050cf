package app.launcher

/**
 * An icon pack as the settings offer it: its package and its label.
 */
class IconPackInfo(val packageName: String, val label: String)

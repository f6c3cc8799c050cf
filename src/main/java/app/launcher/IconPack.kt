/*
 * Opens another package's resources lazily and parses its appfilter XML once per instance into a
 * map from component string to drawable name. getIcon builds the component string, looks up the
 * drawable name, resolves it as a drawable of the pack's package and loads it.
 */
package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import org.xmlpull.v1.XmlPullParser

/**
 * An installed icon pack: its appfilter (res/xml/appfilter.xml) maps each activity, written as
 * "ComponentInfo{package/class}", to the name of a drawable of the pack.
 */
open class IconPack(val context: Context, val packageName: String) {
    /**
     * Any failure, such as a package that is not installed, gives null, and every later lookup
     * then returns null.
     */
    val resources: Resources? by lazy {
        try {
            context.packageManager.getResourcesForApplication(packageName)
        } catch (e: Exception) {
            null
        }
    }

    val drawables: Map<String, String> by lazy {
        val map = HashMap<String, String>()
        val res = resources
        // Missing resources or a missing appfilter give id 0, which leaves the map empty.
        val id = res?.getIdentifier("appfilter", "xml", packageName) ?: 0
        if (res != null && id != 0) {
            val parser = res.getXml(id)
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "item") {
                    val component = parser.getAttributeValue(null, "component")
                    val drawable = parser.getAttributeValue(null, "drawable")
                    // Items lacking either attribute are skipped, and a later item for the same
                    // component replaces an earlier one.
                    if (component != null && drawable != null) {
                        map[component] = drawable
                    }
                }
            }
        }
        map
    }

    /**
     * The pack's drawable for the activity, or null when the pack has none.
     */
    open fun getIcon(component: ComponentName): Drawable? {
        // For package pkg and class pkg.Main the key is "ComponentInfo{pkg/pkg.Main}".
        val name = drawables["ComponentInfo{${component.packageName}/${component.className}}"] ?: return null
        val res = resources ?: return null
        val id = res.getIdentifier(name, "drawable", packageName)
        // A name that the pack lists but does not contain as a drawable gives null; the drawable
        // is loaded with no theme.
        return if (id != 0) res.getDrawable(id, null) else null
    }
}

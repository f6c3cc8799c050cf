/*
 * Lists and loads drawables from one icon pack's resources. iconLoadingFlow emits two steps: first
 * every resolvable icon as a flat list, then the category groups built from those same entries.
 * load and openPicker each create an IconSource for the pack they name, one to read a stored
 * reference and one to open the picker page.
 */
package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Toast
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.xmlpull.v1.XmlPullParser

/**
 * The icons of one installed icon pack for the icon picker: those its appfilter names and those
 * its drawable.xml lists, grouped by the categories drawable.xml gives.
 */
class IconSource(context: Context, val iconPack: String) : IconPack(context, iconPack) {

    /**
     * When the pack's resources are unavailable, the flow completes without emitting anything.
     */
    fun iconLoadingFlow(): Flow<IconLoadStep> = flow {
        val res = resources ?: return@flow
        // Seeded with the appfilter drawable names. The linked set drops duplicates and keeps
        // first-seen order, so a name in both sources appears once, at its appfilter position.
        val names = LinkedHashSet<String>(drawables.values)
        val groups = ArrayList<Pair<String, MutableList<String>>>()
        val id = res.getIdentifier("drawable", "xml", iconPack)
        if (id != 0) {
            val parser = res.getXml(id)
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                val drawable = parser.getAttributeValue(null, "drawable")
                when {
                    // Each category tag opens a new group, and a missing title becomes an empty
                    // string. Items seen before the first category join the flat list but no
                    // group.
                    parser.name == "category" -> groups += (parser.getAttributeValue(null, "title") ?: "") to ArrayList()
                    parser.name == "item" && drawable != null -> {
                        names += drawable
                        groups.lastOrNull()?.second?.add(drawable)
                    }
                }
            }
        }
        // Names without a drawable resource in the pack are dropped, here and in every group.
        // Example: appfilter names a, and drawable.xml has category X with items a and b, where b
        // has no resource. Loaded then holds a only, and Categories holds X with a.
        val icons = names.mapNotNull { name ->
            res.getIdentifier(name, "drawable", iconPack).takeIf { it != 0 }?.let { IconEntry(name, resId = it, pack = iconPack) }
        }
        val byName = icons.associateBy { it.name }
        emit(IconLoadStep.Loaded(icons))
        // Emitted after Loaded. A category whose items all failed to resolve is kept, with an
        // empty list.
        emit(IconLoadStep.Categories(groups.mapTo(ArrayList()) { (title, list) -> IconEntry(title, list.mapNotNull { byName[it] }) }))
    }

    /**
     * Any exception while loading the drawable yields null instead of propagating.
     */
    fun getIcon(resId: Int): Drawable? = try {
        resources?.getDrawable(resId, null)
    } catch (e: Exception) {
        null
    }

    companion object {
        /** The drawable a stored reference ("pack/name") names, or null when the pack or the drawable is gone. */
        @JvmStatic
        fun load(context: Context, reference: String): Drawable? {
            // With no slash, both parts are the whole reference, so "foo" looks up a drawable
            // named foo in package foo.
            val pack = reference.substringBefore('/')
            val source = IconSource(context, pack)
            val id = source.resources?.getIdentifier(reference.substringAfter('/'), "drawable", pack) ?: 0
            return if (id != 0) source.getIcon(id) else null
        }

        /**
         * Opens the icon picker for the app, on the icon pack in use, else the first one installed;
         * with none installed a toast says so.
         */
        @JvmStatic
        fun openPicker(host: ActionHost, item: LaunchableItem) {
            // The "~dots~" value counts as no pack and falls through to the first installed pack.
            val pack = host.shapeManager.iconPackPackage?.takeIf { it != "~dots~" }
                ?: host.iconPackHelper.installedPacks().firstOrNull()?.packageName
            if (pack == null) {
                Toast.makeText(host.context, R.string.icon_picker_no_pack, Toast.LENGTH_SHORT).show()
                return
            }
            // The app's popup closes: the picker takes the list's place.
            host.dialogManager.dismiss(true)
            host.navigator.openPage(IconPickerItem(host, IconSource(host.context, pack), item))
        }
    }
}

/** The package of the icon pack in use, or null for the apps' own icons. */
val AdaptiveIconShapeManager.iconPackPackage: String? get() = getIconPackPackage()

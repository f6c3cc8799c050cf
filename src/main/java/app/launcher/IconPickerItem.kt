/*
 * Shows a picker page of icons taken from an icon source and applies the chosen icon to a
 * launchable item. loadIcons first reuses icons that the shape manager already holds for the same
 * icon pack. Otherwise it streams batches from the source on the IO dispatcher, adds each batch as
 * children, then stores the result back on the shape manager. Single icons are drawn off the main
 * thread, wrapped as bitmaps and kept in an LRU cache. onStart and onStop set and clear a shared
 * loading flag, so they must come in pairs.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.util.LruCache
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IconPickerItem(
    host: ActionHost,
    val iconSource: IconSource,
    val item: LaunchableItem
) : PickerPage(
    host,
    category = PageId.CUSTOM_ICON
), IconPicker {

    /**
     * Holds up to 100 drawn icons keyed by resource id. loadIcon fills it and getCachedIcon reads
     * it.
     */
    private val iconCache = LruCache<Int, Drawable>(100)
    private var defaultIcon: Drawable? = IconDrawable(context, R.drawable.ic_badge_default_icon)
    /**
     * Stays empty until icons load. The early return in loadIcons and the dialog in onClick both
     * depend on it being non-empty.
     */
    private var categories = emptyList<IconEntry>()
    override val isCheckable: Boolean
        get() = false
    private val loadingState = host.sharedState.loadingState
    private val iconLoader: IconLoader = host.shapeManager.createIconPackLoader()

    private val loadingItem =
        SearchResult(
            context.getString(
                R.string.loading,
                context.getText(R.string.percent_format),
                item.title
            )
        )

    override fun onStart() {
        super.onStart()
        loadingState.value = true
    }

    override fun getLoadingItem(): SearchResult = loadingItem

    override suspend fun loadIcons() {
        // A non-empty list means icons were already loaded, so repeated calls do no work.
        if (categories.isNotEmpty()) {
            return
        }
        val shapeManager = environment.shapeManager
        // Reuse the icons already loaded for the same icon pack
        if (shapeManager.iconPackPackage == iconSource.iconPack) {
            val icons = shapeManager.loadedIcons
            if (icons != null) {
                categories = icons
                // Only the first category becomes children. When the stored list came from
                // iconLoadingFlow, that first entry is the "All" entry holding every icon.
                children = categories.firstOrNull()?.items?.mapTo(ArrayList()) { entry ->
                    IconItem(environment, this, entry)
                } ?: mutableListOf()
                return
            }
        }
        iconLoadingFlow()
        // Stores only a non-empty result for the matching pack, so a later picker on that pack can
        // take the reuse path above.
        if (categories.isNotEmpty() && shapeManager.iconPackPackage == iconSource.iconPack) {
            shapeManager.loadedIcons = categories
        }
        val loadStatus = environment.loadStatus
        loadStatus.loading = false
        loadStatus.notifyChanged()
    }

    private suspend fun iconLoadingFlow() {
        val loadStatus = environment.loadStatus
        loadStatus.loading = true
        loadStatus.notifyChanged()
        // Reset before streaming so that each batch appends to an empty list.
        children = mutableListOf()
        val updated = mutableListOf<IconEntry>()
        iconSource.iconLoadingFlow()
            .flowOn(Dispatchers.IO)
            .collect { result ->
                when (result) {
                    is IconLoadStep.Loaded -> {
                        // This is the same list given to the "All" entry, so batches that arrive
                        // after the Categories step still show up under "All".
                        updated.addAll(result.items)
                        children.addAll(
                            result.items.map { entry ->
                                IconItem(environment, this, entry)
                            }
                        )
                        notifyChildrenChanged()
                    }

                    is IconLoadStep.Categories -> {
                        // This adds to the list the source emitted, so that list must be mutable.
                        // With three categories the result has four entries, and "All" sits at
                        // index 0.
                        categories = result.items.also { list ->
                            list.add(0, IconEntry("All", updated))
                        }
                    }
                }
            }
    }

    override fun getCachedIcon(resId: Int): Drawable? = iconCache.get(resId)

    /**
     * Returns null when the source has no drawable for resId. Null results are not cached, so a
     * later call tries again.
     */
    override suspend fun loadIcon(resId: Int): Drawable? = withContext(Dispatchers.IO) {
        val drawable = iconSource.getIcon(resId) ?: return@withContext null

        val userHandle = environment.userBitmapFactory.userHandle
        BitmapHolderDrawable(
            iconLoader.createBitmap(drawable, userHandle, false, true)
        )
    }?.also { icon ->
        iconCache.put(resId, icon)
    }

    override fun getDefaultIcon(): Drawable? = defaultIcon

    override fun onClick(view: View) {
        if (categories.isNotEmpty()) {
            val categoryAction = CategoryPickAction(
                environment,
                this
            )
            environment.iconQueue.showDialog(categoryAction)
        }
    }

    override fun onItemSelected(icon: PickerIcon) {
        // The drawable is fetched in a coroutine, while persistIfChanged below runs at once,
        // before this coroutine finishes.
        environment.launch {
            val drawable = withContext(Dispatchers.IO) {
                iconSource.getIcon(icon.resId)
            } ?: return@launch

            environment.iconUpdates
                .updateItem(
                    item,
                    IconUpdate(icon, drawable)
                )
        }
        persistIfChanged()
    }

    override fun persistIfChanged(): Boolean {
        if (!super.persistIfChanged()) return false
        // Expects state.section to be non-null whenever super reports a change; otherwise the !!
        // throws.
        environment.sectionManager
            .saveItem(item, state.section!!)
        return true
    }

    override fun onStop() {
        super.onStop()
        loadingState.value = false
    }

    /**
     * Must stay consistent with equals, which also compares iconSource and item.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + iconSource.hashCode()
        result = 31 * result + item.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IconPickerItem) return false
        if (!super.equals(other)) return false

        if (iconSource != other.iconSource) return false
        if (item != other.item) return false

        return true
    }

}

package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import dralalio.launcher.core.LauncherApplication
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdapterState(
    adapterHost: ActionHost,
    parent: AtAGlancePage
) : BaseAdapterState(
    adapterHost = adapterHost,
    category = CreditsCategory.ALL,
    viewTypes = intArrayOf(
        9,
        3,
    ),
    parent = parent
), DisplayDensity.Listener {

    /**
     * True to show the app toolbar.
     */
    private var showToolbar: Boolean =
        adapterHost.prefs.getBoolean("KEY_TOOLBAR", false)

    /**
     * First item of the list, rebuilt when the settings change.
     */
    private var currentItem: AtomicReference<ListItem> =
        AtomicReference(FixedHeightItem(adapterHost, adapterHost.environment.playerApp))

    /**
     * Read once at construction: the icon exists only while the toolbar is hidden, and later
     * changes to the toolbar setting do not update it.
     */
    private var icon: Drawable? =
        if (!showToolbar) {
            IconDrawable(adapterHost.context, 2131230991)
        } else {
            null
        }

    val isEditable = true
    val homeItem = ActionModel(adapterHost.context.getDrawable(2131230999), "")

    val settingsItem: ItemExtras = ActionModel(
        drawable = adapterHost.context.getDrawable(R.drawable.ic_settings_white_states),
        label = adapterHost.context.getString(R.string.settings),
        trailingDrawable = adapterHost.context.getDrawable(2131230994)
    )

    /**
     * Time stamp taken when this state is created.
     */
    val lastUpdated: Long

    init {

        lastUpdated = ItemsHelper.lastUpdatedNow()

        updateMediaPlayer()

        adapterHost.displayDensity.addListener(this)
    }

    override fun isDraggable(): Boolean {
        return isEditable
    }

    override fun getIcon(): Drawable? {
        return icon
    }

    override fun onClick(view: View) {
        adapterHost.dispatcher.performAction()
    }

    override fun onSwipeDismiss(view: View, displacement: Float): Boolean {
        adapterHost.dispatcher.performAction()

        return true
    }

    override fun onRefresh(event: RefreshEvent) {
        requestReload()
    }

    /**
     * If nothing has been loaded yet, only currentItem changes and the next loadItems picks it up.
     */
    override fun onItemChanged(info: ScrollInfo) {

        val item = FixedHeightItem(adapterHost, info.playerApp)

        currentItem.set(item)

        if (pendingChanges.isNotEmpty()) {
            val position = 0

            // Slot 0 holds currentItem because loadItems adds it before any player entries.
            pendingChanges[position] = item

            // Only notify the container when this state is the one it shows.
            if (container.activeState!! == this) {
                container.onViewDetached(position)
            }
        }

    }

    override suspend fun loadItems() {
        // The list is built on Dispatchers.Default; state fields are assigned only after
        // withContext returns.
        val builder = withContext(Dispatchers.Default) {
            val installedPlayers = adapterHost
                .manager
                .repository
                .children

            val devMode = LauncherApplication.debugEnabled

            val builder = SectionManager(
                adapterHost,
                installedPlayers.size
            )

            builder.sectionList.add(SectionManager.Section(homeItem, -1))

            // Must stay the first item added so its index matches the slot onItemChanged replaces.
            builder.add(currentItem.get())

            val wrapper = adapterHost.itemDecorator

            for (playerInfo in installedPlayers) {

                val item = wrapper.decorate(adapterHost, ItemWrapper(adapterHost, 0, playerInfo))

                builder.add(item)

            }

            // The entry for action 20 appears only when the permissions report isTracker; the
            // entry for action 21 is always added last.
            if (adapterHost.displayDensity.getPermissions().isTracker) {
                val item =
                    ItemWrapper(
                        adapterHost,
                        0,
                        QuickAction(adapterHost, 20),
                        extras = settingsItem
                    )

                builder.add(item)
            }

            builder.add(
                ItemWrapper(
                    adapterHost,
                    0,
                    QuickAction(adapterHost, 21),
                    extras = settingsItem
                )
            )

            builder
        }

        val items = builder.sectionItems
        val sections = builder.sectionList

        // Items and headers are swapped in together, so this state never holds a partially built
        // list.
        this.pendingChanges = items
        this.sectionHeaders = sections

        val sectionIndex = adapterHost.sectionIndex
        sectionIndex.sections = sections
        // When the view is unbound, the sections are only stored and updateSections is not called.
        if (sectionIndex.isBound) {
            sectionIndex.view.updateSections(sections)
        }
    }
}

package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import dralalio.launcher.core.LauncherApplication
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdapterState(
    private val adapterHost: ActionHost,
    parent: AtAGlancePage
) : EditorBase(
    adapterHost = adapterHost,
    category = PageId.ALL,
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
    private var headerRow: AtomicReference<ActionTarget> =
        AtomicReference(FixedHeightItem(adapterHost, adapterHost.environment.topSpacerHeight))

    /**
     * Read once at construction: the icon exists only while the toolbar is hidden, and later
     * changes to the toolbar setting do not update it.
     */
    private var icon: Drawable? =
        if (!showToolbar) {
            IconDrawable(adapterHost.context, R.drawable.home_page_icon)
        } else {
            null
        }

    val isEditable = true
    val homeItem = ActionModel(adapterHost.context.getDrawable(R.drawable.home_section_icon), "")
    val mostUsedItem = ActionModel(adapterHost.context.getDrawable(R.drawable.home_section_icon), adapterHost.context.getString(R.string.features_most_used))

    val settingsItem: ActionModel = ActionModel(
        drawable = adapterHost.context.getDrawable(R.drawable.ic_settings_white_states),
        label = adapterHost.context.getString(R.string.settings),
        trailingDrawable = adapterHost.context.getDrawable(R.drawable.settings_section_icon)
    )

    /**
     * Time stamp taken when this state is created.
     */
    val lastUpdated: Long

    init {

        lastUpdated = ItemsHelper.lastUpdatedNow()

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

    override fun onScroll(view: View, displacement: Float): Boolean {
        adapterHost.dispatcher.performAction()

        return true
    }

    override fun onRefresh(event: Feed) {
        refreshItems()
    }

    /**
     * If nothing has been loaded yet, only headerRow changes and the next loadItems picks it up.
     */
    override fun onItemChanged(info: ScrollInfo) {

        val item = FixedHeightItem(adapterHost, info.topSpacerHeight)

        headerRow.set(item)

        if (children.isNotEmpty()) {
            val position = 0

            // Slot 0 holds headerRow because loadItems adds it before any player entries.
            children[position] = item

            // Only notify the container when this state is the one it shows.
            if (container.currentItem!! == this) {
                container.notifyItemChanged(position)
            }
        }

    }

    override suspend fun rebuild() {
        // The glance page's rows (the header and the prompt cards), taken here on the main thread.
        val glanceRows = ArrayList(parent.children)
        // The list is built on Dispatchers.Default; state fields are assigned only after
        // withContext returns.
        val builder = withContext(Dispatchers.Default) {
            val installedApps = adapterHost
                .appRepository
                .children

            val devMode = LauncherApplication.debugEnabled

            val builder = DiffBuilder(
                adapterHost,
                installedApps.size
            )

            builder.sections.add(DiffBuilder.Section(homeItem, -1))

            // Must stay the first item added so its index matches the slot onItemChanged replaces.
            builder.add(headerRow.get())
            glanceRows.forEach { builder.add(it) }

            // The widget placed on the home page shows under the header.
            adapterHost.widgetManager.feed.selectedWidget()?.let { builder.add(FeedPaddingItem(adapterHost, it, 0)) }

            // The most used apps come first, in a section of their own, while their switch is on.
            for (app in adapterHost.mostUsedController.mostUsed(installedApps)) {
                builder.add(ModeItem(adapterHost, 0, 2, 0, app, mostUsedItem))
            }

            val wrapper = adapterHost.itemDecorator

            for (app in installedApps) {
                // A hidden app stays out of the list.
                if (!app.isVisible) continue

                val item = wrapper.wrapNotification(adapterHost, ModeItem(adapterHost, 0, 1, 0, app, app.category))

                builder.add(item)

            }

            // The entry for action 20 appears only when the permissions report hasAppWidgets; the
            // entry for action 21 is always added last.
            if (adapterHost.displayDensity.getPermissions().hasAppWidgets) {
                val item =
                    ModeItem(
                        adapterHost,
                        0, 1, 0,
                        QuickAction(adapterHost, 20),
                        settingsItem
                    )

                builder.add(item)
            }

            builder.add(
                ModeItem(
                    adapterHost,
                    0, 1, 0,
                    QuickAction(adapterHost, 21),
                    settingsItem
                )
            )

            builder
        }

        val items = builder.rows
        val sections = builder.build()

        // Items and headers are swapped in together, so this state never holds a partially built
        // list.
        this.children = items
        this.pendingItems = sections

        syncSectionManager()
    }
}

/*
 * Holds the item popup's shared state and the task that clears its widgets. The selection and the
 * two button actions sit in AtomicReferences, so each can be read and swapped as a single value.
 * The widget list is a plain ArrayList.
 */
package app.launcher

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The item popup's state: the item it was opened for, the widgets it shows and the actions of
 * its two floating buttons (null: the default action).
 */
class PopupManager(@JvmField val app: ActionHost) {
    /**
     * The host itself serves as the coroutine scope.
     */
    @JvmField
    val scope: CoroutineScope = app
    @JvmField
    val selectedItem = AtomicReference<LaunchableItem?>()
    @JvmField
    val widgets: MutableList<LaunchableItem> = ArrayList()
    @JvmField
    val primaryFabAction = AtomicReference<FabAction?>()
    @JvmField
    val secondaryFabAction = AtomicReference<FabAction?>()
}

/**
 * What a floating button does, by type (4: the web search app's quick search).
 */
class FabAction(@JvmField val app: ActionHost, @JvmField val type: Int)

/**
 * Takes every widget out of the popup, and the selection if it was one of them.
 */
class RemovePopupWidgetsTask(private val popupManager: PopupManager, completion: Continuation<*>?) : LaunchBlock() {
    override suspend fun run(scope: CoroutineScope) {
        val selected = popupManager.selectedItem.get()
        // The selection is checked before the list is cleared; after clear, contains would always
        // be false and a selected widget would be left behind.
        if (selected != null && popupManager.widgets.contains(selected)) {
            popupManager.selectedItem.set(null)
        }
        popupManager.widgets.clear()
    }
}

/*
 * Sorting is a full reload of the app repository, and SmartSortTask is a suspend lambda object
 * that just awaits that reload.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope

/**
 * Puts the home list in the order the preferences select: smart (by use) or alphabetical.
 */
class SmartSorter(@JvmField val host: ActionHost) {
    /**
     * The host itself serves as the coroutine scope.
     */
    @JvmField
    val scope: CoroutineScope = host

    /**
     * The apps are read again: their sections and order follow the setting.
     */
    suspend fun sort() = host.appRepository.load()
}

/**
 * The sort, run on the sorter's scope when the smart-sort switch changes.
 */
class SmartSortTask(private val sorter: SmartSorter, completion: kotlin.coroutines.Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sorter.sort()
    }
}

/*
 * Builds and shows the 2020 yearly report. The static launch starts a coroutine on the host that
 * runs load. load first computes the year's millisecond range, then queries the DAO on the IO
 * dispatcher for the entry count and the first and last entries. It then maps each raw entry to a
 * repository item and passes the resolved list to takeFirst with 5. Everything is finally handed
 * to a YearReportDialogConfigurer that the launcher's dialog manager shows.
 */
package app.launcher

import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YearReportLoader(private val owner: ReportOwner) {

    suspend fun load() {
        // Range of the whole year 2020, ending one second before the next year starts.
        val currentCalendar = Calendar.getInstance()
        // Day and time are reset before the year is set, so the start is midnight on January 1 in
        // the default time zone.
        currentCalendar.set(Calendar.DAY_OF_YEAR, 1)
        AppUtilsKt.clearTimeOfDay(currentCalendar)
        currentCalendar.set(Calendar.YEAR, 2020)
        val startMillis = currentCalendar.timeInMillis
        currentCalendar.add(Calendar.YEAR, 1)
        // Going forward one year and back one second gives an inclusive end, for example 23:59:59
        // on December 31.
        currentCalendar.add(Calendar.SECOND, -1)
        val endMillis = currentCalendar.timeInMillis

        val countResult = withContext(Dispatchers.IO) {
            val count = owner.dao.countBetween(startMillis, endMillis)
            val firstEntry = owner.dao.firstBetween(startMillis, endMillis)
            val lastEntry = owner.dao.lastBetween(startMillis, endMillis)
            Triple(count, firstEntry, lastEntry)
        }
        
        val count = countResult.first
        // With no entries in range, the first and last times fall back to the range bounds, so the
        // dialog always gets both times.
        val firstTime = countResult.second?.let { it.timestamp } ?: startMillis
        val lastTime = countResult.third?.let { it.timestamp } ?: endMillis
        
        val topEntries = withContext(Dispatchers.IO) {
            val rawEntries = owner.dao.entriesBetween(startMillis, endMillis)
            val validEntries = mutableListOf<ReportOwner.YearEntry>()
            for (dbEntry in rawEntries) {
                val itemKey = dbEntry.item.key
                val foundItem = owner.launcher.appRepository.getItem(itemKey)
                // Entries whose key has no item in the repository are dropped.
                val entry = if (foundItem != null) ReportOwner.YearEntry(foundItem, dbEntry.value) else null
                if (entry != null) {
                    validEntries.add(entry)
                }
            }
            AppUtilsKt.takeFirst(validEntries, 5)
        }
        
        // This runs after both IO blocks return, back on the coroutine's own dispatcher.
        owner.launcher.dialogManager.show(
            content = YearReportDialogConfigurer(lastTime, firstTime, endMillis, startMillis, 2020, count, topEntries)
        )
    }

    companion object {
        @JvmStatic
        fun launch(h: ActionHost) = h.launch { YearReportLoader(ReportOwner(h)).load() }
    }
}

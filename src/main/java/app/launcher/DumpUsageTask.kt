/*
 * run reads every event summary from the event DAO on the IO dispatcher, then logs one debug line
 * per summary under the Usage tag, giving its name, detail, count and last time.
 */
package app.launcher

import android.util.Log
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes the usage counts (how often each event happened, and when last) to the log.
 */
class DumpUsageTask(private val app: ActionHost, completion: Continuation<*>?) : LaunchBlock() {
    override suspend fun run(scope: CoroutineScope) {
        val summaries = withContext(Dispatchers.IO) { app.database.getEventDao().getAllSummaries() }
        for (summary in summaries) {
            Log.d("Usage", "${summary.name} ${summary.detail} count=${summary.count} last=${summary.lastTime}")
        }
    }
}

package app.launcher

import android.text.SpannableStringBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NotificationAccessDialog.showHistory() {
    val cache = host.store.createCache()
    // The read runs on the IO dispatcher; an empty history still shows the dialog, with an empty
    // message.
    val list = withContext(Dispatchers.IO) { host.store.loadAll() }

    // A spannable builder keeps the app icons' spans in the message.
    val sb = SpannableStringBuilder()
    for (item in list) {
        // Prefer the cached app label, fall back to the stored name
        val labelName = withContext(Dispatchers.IO) {
            // The lookup matches title and time together, and only the first hit is used.
            val app = cache.queryEntries(item.title, item.timestampPublished).firstOrNull()
            if (app != null) app.label else item.title
        }
        val icon = AppIconSpan(context, item.packageName, false).build()
        sb.append(icon)
            .append(" ")
            .append(labelName)
            .append(" - ")
            .append(item.text)
            .append("\n\n")
    }

    host.dialogManager.show {
        it.titleText = "Notification history"
        it.messageText = sb
        it.cancelable = false
    }
}

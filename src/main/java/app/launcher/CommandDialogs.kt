/*
 * Dialog builders and callbacks behind a few commands. MessageDialog fills a
 * ConfirmationDialog.Builder with a title, a text and one OK button, and the token and
 * analytics-id paths show their string through it once an asynchronous Play services task delivers
 * it. ProRequiredDialog sets the Pro title and message, then applies the app's dialog host state.
 */
package app.launcher

import android.widget.Toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * A dialog of a title and a text.
 */
class MessageDialog(private val title: CharSequence, private val text: CharSequence) : (ConfirmationDialog.Builder) -> Unit {
    override fun invoke(builder: ConfirmationDialog.Builder) {
        builder.titleText = title
        builder.messageText = text
        builder.setButtonResources(android.R.string.ok)
    }
}

/**
 * Tells that the command needs Pro, and offers it.
 */
class ProRequiredDialog(private val results: SearchState) : (ConfirmationDialog.Builder) -> Unit {
    override fun invoke(builder: ConfirmationDialog.Builder) {
        builder.setTitle(R.string.pro_required_title)
        builder.setMessageResource(R.string.pro_required_message)
        builder.applyDialogState(results.app.dialogHost, false)
    }
}

/**
 * Shows the installation's token once it is there.
 */
class TokenDialogListener(private val results: SearchState) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            results.app.dialogManager.show(MessageDialog(results.app.context.getText(R.string.installation_token), task.result))
        } else {
            // On failure only the exception's text is shown, as a toast on the activity; no dialog
            // opens.
            Toast.makeText(results.activity, task.exception.toString(), Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Shows the id that analytics knows this installation by.
 */
class ShowAnalyticsIdTask(private val results: SearchState, completion: Continuation<*>?) : LaunchBlock() {
    override suspend fun run(scope: CoroutineScope) {
        // Only a success listener is attached, so nothing is shown if the id lookup fails.
        results.app.analytics.firebase.appInstanceId.addOnSuccessListener { id ->
            results.app.dialogManager.show(MessageDialog(results.app.context.getText(R.string.analytics_id), id))
        }
    }
}

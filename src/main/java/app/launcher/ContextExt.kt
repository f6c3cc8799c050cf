/*
 * Small extensions for toasts, for errors that toast and then log, for one-shot boolean preference
 * writes and for preparing launch intents.
 */
package app.launcher

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.Toast

// Toast and preference helpers, called as extensions from Kotlin and as ContextExtKt statics from Java.

@JvmOverloads
fun Context.showToast(res: Int, ctx: Context = this, duration: Int = Toast.LENGTH_SHORT) {
    // @JvmOverloads gives Java overloads without ctx and duration; ctx defaults to the receiver.
    Toast.makeText(ctx, res, duration).show()
}

// Shows the message and logs the failure behind it.
fun Context.showError(res: Int, ctx: Context, duration: Int, e: Throwable?, unused: Any?) {
    showToast(res, ctx, duration)
    // A null throwable only shows the toast.
    e?.let { ErrorLogger.log(it) }
}

fun SharedPreferences.putBoolean(key: String, value: Boolean) {
    // apply updates the in-memory value at once and writes to disk in the background.
    edit().putBoolean(key, value).apply()
}

// Makes the intent start a new task, and gives it the bounds of the view it is opened from.
fun Intent.prepareLaunchIntent(taskOnHome: Boolean, mask: Int, view: View?) {
    AppUtilsKt.addNewTaskFlagsDefault(this, taskOnHome, mask)
    // A null view clears sourceBounds rather than leaving earlier bounds in place.
    sourceBounds = view?.let { AppUtilsKt.getScreenBounds(it) }
}

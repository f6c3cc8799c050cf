/*
 * Builds a one-character spannable whose only glyph is an app's icon, optionally badged for the
 * calling process's user profile.
 */
package app.launcher

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan

/**
 * An app's icon as a piece of text, the size of a line of text; [badged] adds the user's badge.
 * An app that is not installed gives an empty text.
 */
class AppIconSpan(private val context: Context, private val packageName: String, private val badged: Boolean) {
    fun build(): CharSequence {
        val pm = context.packageManager
        var icon = try {
            pm.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
        if (badged) {
            icon = pm.getUserBadgedIcon(icon, Process.myUserHandle())
        }
        // 20 dp in pixels, truncated: at density 2.625 that is 52.5, so 52.
        val size = (20 * context.resources.displayMetrics.density).toInt()
        icon.setBounds(0, 0, size, size)
        // The space is the placeholder character the image span draws over.
        val text = SpannableString(" ")
        text.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
}

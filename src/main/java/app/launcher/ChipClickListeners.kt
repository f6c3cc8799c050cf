/*
 * Click handlers for a notification card's chips. ActionClickListener sends an action's
 * PendingIntent, except for the card's reply action, which goes to an open QuickReplyController.
 * ReplyClickListener sends a suggested reply, then locks the chip group and marks the sent chip.
 * Both show a toast on failure and log an analytics event only on success.
 */
package app.launcher

import android.app.PendingIntent
import android.content.res.ColorStateList
import android.view.View
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * A card's action chip: sends the action's intent. The chip of the action that takes a typed reply
 * shows the reply field for that card instead.
 */
class ActionClickListener(
    private val notification: NotificationItem,
    private val action: NotificationAction,
    private val content: NotificationContent,
    private val host: ActionHost,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val reply = content.reply
        if (reply != null && reply.action === action) {
            // If no quick-reply panel is on the dialog stack, the reply action falls through and
            // its intent is sent like any other.
            val panel = host.dialogManager.dialogStack.firstOrNull { it is QuickReplyController } as QuickReplyController?
            if (panel != null) {
                panel.params.dismissItem(true)
                panel.params.replyAction.value = reply
                return
            }
        }
        try {
            action.intent.send(host.context, 0, null)
            Analytics.logEvent(host.analytics, "notification_action")
        } catch (e: PendingIntent.CanceledException) {
            host.context.showToast(R.string.preference_notification_error)
        }
    }
}

/**
 * A card's suggested-reply chip: sends the choice as the reply; the chips of the card then show
 * it was sent.
 */
class ReplyClickListener(
    private val chip: Chip,
    private val choice: CharSequence,
    private val strokeWidth: Float,
    private val chipGroup: ChipGroup,
    private val background: ColorStateList,
    private val host: ActionHost,
    private val replyAction: ReplyAction,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!replyAction.send(host.context, choice)) {
            host.context.showToast(R.string.preference_notification_error)
            return
        }
        Analytics.logEvent(host.analytics, "quick_reply_sent")
        for (i in 0 until chipGroup.childCount) {
            // Every chip is disabled, so the card cannot send a second reply.
            chipGroup.getChildAt(i).isEnabled = false
        }
        // The sent choice keeps its outline, the others lose theirs.
        for (i in 0 until chipGroup.childCount) {
            val other = chipGroup.getChildAt(i) as Chip
            // With strokeWidth 1.5, the sent chip gets 3.0 and every other chip gets 0.
            other.chipStrokeWidth = if (other === chip) strokeWidth * 2 else 0f
        }
        chip.chipBackgroundColor = background
    }
}

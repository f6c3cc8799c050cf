/*
 * Full-screen onboarding prompt inflated into the scope's container; hiding removes its view at
 * once, with no animation.
 */
package app.launcher

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The onboarding prompt over the whole home screen. Its action closes it once the prompt is
 * confirmed (a forced prompt starts so); before that it opens the choice of the home app.
 */
class PromptScreen(scope: ComposeScope, prompt: ConfirmPrompt) : BaseDialog<ConfirmPrompt>(scope, prompt) {
    override val layoutRes: Int get() = R.layout.prompt_screen
    override val container: ViewGroup get() = scope.container

    @JvmField
    val view: View = inflateLayout()

    init {
        view.findViewById<TextView>(R.id.positiveButton).setOnClickListener {
            // Only the newest state entry counts, so the button closes the prompt once the latest
            // check appended true; before that it opens the home-app choice.
            if (params.state.entries.last()) {
                dismiss()
                context.options.skipListener?.onSkip()
            } else {
                StoreHelper.openHomeSettings(scope.activity, it)
            }
        }
    }

    override fun hideAnimated() = container.removeView(view)
}

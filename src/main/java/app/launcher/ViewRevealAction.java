/*
 * A two-argument callback run with a message dialog and its view. It finds the contents, indicator
 * and progress views, hides the contents, and then starts a reveal coroutine on the dialog's
 * scope.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewRevealAction extends kotlin.jvm.internal.Lambda implements Function2 {
    public final RevealScope scope;

    public ViewRevealAction(RevealScope scope) {
        super(2);
        this.scope = scope;
    }

    @Override
    public Object invoke(Object dialogArg, Object viewArg) {
        MessageDialogView messageDialogView = (MessageDialogView) dialogArg;
        View view = (View) viewArg;

        View contents = view.findViewById(R.id.contents);
        TextView indicator = view.findViewById(R.id.indicator);
        ImageView progress = view.findViewById(R.id.progress);
        // Alpha 0 hides the contents before the coroutine launched below starts. The coroutine
        // receives the same three views.
        contents.setAlpha(0.0f);
        CoroutineHelper.launch(messageDialogView.scope, null, 0, new RevealCoroutine(this, messageDialogView, contents, indicator, progress, null), 3, null);
        return kotlin.Unit.INSTANCE;
    }
}

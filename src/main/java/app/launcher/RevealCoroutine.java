package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Reveals a dialog's contents: the progress image goes and the contents fade in from transparent.
 */
public final class RevealCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ViewRevealAction action;
    public final MessageDialogView dialog;
    public final View contents;
    public final TextView indicator;
    public final ImageView progress;

    public RevealCoroutine(ViewRevealAction action, MessageDialogView dialog, View contents, TextView indicator, ImageView progress, Continuation<?> completion) {
        this.action = action;
        this.dialog = dialog;
        this.contents = contents;
        this.indicator = indicator;
        this.progress = progress;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        if (progress != null)
            progress.setVisibility(View.GONE);
        contents.animate().alpha(1f);
        return Unit.INSTANCE;
    }
}

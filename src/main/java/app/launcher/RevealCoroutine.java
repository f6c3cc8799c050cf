/*
 * Coroutine body that hides the progress image if there is one and starts an alpha animation of
 * the contents to fully opaque, returning without waiting for it; the other constructor arguments
 * are not kept.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Reveals a dialog's contents: the progress image goes and the contents fade in from transparent;
 * the indicator is left as it is.
 */
public final class RevealCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final View contents;
    public final ImageView progress;

    public RevealCoroutine(ViewRevealAction action, MessageDialogView dialog, View contents, TextView indicator, ImageView progress, Continuation<?> completion) {
        this.contents = contents;
        this.progress = progress;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        if (progress != null)
            progress.setVisibility(View.GONE);
        // animate starts from the view's current alpha, so the contents fade in only if they are
        // transparent beforehand.
        contents.animate().alpha(1f);
        return Unit.INSTANCE;
    }
}

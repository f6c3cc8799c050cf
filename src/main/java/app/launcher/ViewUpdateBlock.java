/*
 * Coroutine block built with an action and a view. invoke plays the action's animation in that
 * view and finishes at once.
 */
package app.launcher;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Plays the dialog's animation in its custom view, a LottieAnimationView.
 */
public final class ViewUpdateBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ConfirmationDialog.Builder.ContentViewAction action;
    public final View view;

    public ViewUpdateBlock(ConfirmationDialog.Builder.ContentViewAction action, View view, Continuation<?> completion) {
        this.action = action;
        this.view = view;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // A custom view of any other type throws ClassCastException here.
        final LottieAnimationView animationView = (LottieAnimationView) view;
        animationView.setAnimation(action.contentRes);
        animationView.playAnimation();
        // Returns without suspending, so the block ends when playback starts, not when it ends.
        return Unit.INSTANCE;
    }
}

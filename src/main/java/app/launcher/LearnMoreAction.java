/*
 * A one-argument function that takes the tapped view, opens the pop-ups help page with that view's
 * context and returns Unit.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;

/**
 * The "learn more" link in the pop-ups explanation: opens the pop-ups help page.
 */
public final class LearnMoreAction extends kotlin.jvm.internal.Lambda implements Function1 {
    public final Object owner;

    public LearnMoreAction(Object owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public Object invoke(Object view) {
        // The argument must be a View; any other type fails this cast.
        final android.view.View v = (android.view.View) view;
        UrlOpener.openUrl(v.getContext(), "https://help.example/pop-ups");
        return kotlin.Unit.INSTANCE;
    }
}

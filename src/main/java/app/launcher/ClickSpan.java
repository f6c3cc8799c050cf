/*
 * Makes a stretch of text clickable by passing the tapped view to the stored function and dropping
 * its result; the span keeps ClickableSpan's default underlined link styling.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text: a tap hands the view to the action.
 */
public final class ClickSpan extends ClickableSpan {
    public final Function1 action;
    public final Context context;

    public ClickSpan(Function1 action, Context context) {
        this.action = action;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        action.invoke(widget);
    }
}

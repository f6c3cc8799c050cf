/*
 * Two-argument Kotlin lambda over an ActionItem and a View that does no work and returns Unit; one
 * shared instance is kept in a static field.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.view.View;

public final class NoOpAction extends kotlin.jvm.internal.Lambda implements Function2 {
    public static final NoOpAction instance = new NoOpAction();

    public NoOpAction() {
        super(2);
    }

    @Override
    public final Object invoke(Object itemObject, Object viewObject) {
        // The casts still run, so arguments of other types throw ClassCastException, while null
        // passes through.
        ActionItem actionSource = (ActionItem) itemObject;
        View view = (View) viewObject;
        return Unit.INSTANCE;
    }
}

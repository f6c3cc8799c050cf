/*
 * Adapts a callback that takes one item to the collection that a selection sheet reports.
 */
package app.launcher;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands a single-choice sheet's callback the one picked id instead of the whole selection.
 */
public final class CallbackWrapper implements Function1<Collection<?>, Object> {
    public final Function1 callback;

    public CallbackWrapper(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Collection<?> selection) {
        // An empty selection skips the callback; with several items, only the first in iteration
        // order is passed.
        if (selection.isEmpty()) {
            return Unit.INSTANCE;
        }
        return callback.invoke(selection.iterator().next());
    }
}

/*
 * Bridges a selection callback into Kotlin's one-argument function type, forwarding the chosen
 * collection to the builder's source.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import java.util.Collection;

/**
 * The hidden-apps sheet's selection: the checked apps are hidden, the others shown.
 */
public final class ItemsCallback extends kotlin.jvm.internal.Lambda implements Function1 {
    public final ListItemsBuilder builder;

    public ItemsCallback(ListItemsBuilder builder) {
        // Arity 1 matches Function1.
        super(1);
        this.builder = builder;
    }

    @Override
    public Object invoke(Object selection) {
        // The cast is unchecked, so a selection that is not a collection throws
        // ClassCastException.
        builder.source.setHidden((Collection<?>) selection);
        return kotlin.Unit.INSTANCE;
    }
}

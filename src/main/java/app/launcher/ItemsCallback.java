package app.launcher;

import java.util.Collection;

/**
 * The hidden-apps sheet's selection: the checked apps are hidden, the others shown.
 */
public final class ItemsCallback extends kotlin.jvm.internal.Lambda implements Callback {
    public final ListItemsBuilder builder;

    public ItemsCallback(ListItemsBuilder builder) {
        super(1);
        this.builder = builder;
    }

    @Override
    public Object invoke(Object selection) {
        builder.source.setHidden((Collection<?>) selection);
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * A placeholder function. Its constructor ignores its argument, and invoke always returns null,
 * whatever is passed.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;

/**
 * The icon loader that a sheet's first list shows: no icon yet. The rows get their real loaders
 * once the sheet has slid in.
 */
public final class ItemsList implements Function1<Object, Object> {
    public ItemsList(Object unused) {
    }

    @Override
    public Object invoke(Object completion) {
        return null;
    }
}

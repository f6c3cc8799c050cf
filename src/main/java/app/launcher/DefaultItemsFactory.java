/*
 * A shared no-argument function that returns a new ItemsList, built with null, on every call.
 */
package app.launcher;

public final class DefaultItemsFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final DefaultItemsFactory INSTANCE = new DefaultItemsFactory();

    @Override
    public Object invoke() {
        // Each call builds a new list, so no two callers share one.
        return new ItemsList(null);
    }

    public DefaultItemsFactory() {
        // The arity of 0 matches Function0, whose invoke takes no arguments.
        super(0);
    }
}

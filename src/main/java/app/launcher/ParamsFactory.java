/*
 * Builds a new ContextParams on each get() call from a Context, a String and an Integer pulled
 * from three injected providers.
 */
package app.launcher;

import android.content.Context;

public final class ParamsFactory implements ValueProvider {
    public final ValueProvider<Context> contextProvider;
    public final ValueProvider<Integer> intProvider;
    public final ValueProvider<String> stringProvider;

    public ParamsFactory(ValueProvider<Context> contextProvider, ValueProvider<String> stringProvider, ValueProvider<Integer> intProvider) {
        this.contextProvider = contextProvider;
        this.stringProvider = stringProvider;
        this.intProvider = intProvider;
    }

    @Override
    public Object get() {
        // Each provider is queried anew on every call, and a null from the integer provider throws
        // on unboxing.
        return new ContextParams(this.contextProvider.get(), this.stringProvider.get(), this.intProvider.get().intValue());
    }
}

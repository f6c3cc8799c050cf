/*
 * A two-argument Koin-style definition that ignores its scope and parameters and returns the
 * initializer's context, the same object on every call.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;

/**
 * The definition of the Context binding: the context that the module initializer was given.
 */
public final class ContextFactory extends kotlin.jvm.internal.Lambda implements Function2 {
    public final ContextModuleInitializer initializer;

    public ContextFactory(ContextModuleInitializer initializer) {
        // Declares arity two, matching the two arguments of invoke.
        super(2);
        this.initializer = initializer;
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return initializer.context;
    }
}

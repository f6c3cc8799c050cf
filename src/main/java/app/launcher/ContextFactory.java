package app.launcher;

/**
 * The definition of the Context binding: the context that the module initializer was given.
 */
public final class ContextFactory extends kotlin.jvm.internal.Lambda implements BinaryFunction {
    public final ContextModuleInitializer initializer;

    public ContextFactory(ContextModuleInitializer initializer) {
        super(2);
        this.initializer = initializer;
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return initializer.context;
    }
}

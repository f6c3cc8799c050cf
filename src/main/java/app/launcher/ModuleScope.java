/*
 * Holds one BindingRegistry created with the scope; the constructor arguments are ignored, so
 * provider options come only from createProviderScope.
 */
package app.launcher;

/**
 * A module of service bindings: the registry that its declaration fills.
 */
public final class ModuleScope {
    public final BindingRegistry registry = new BindingRegistry();

    /**
     * Every binding is created on first use, so the module's options change nothing.
     */
    public ModuleScope(boolean createdAtStart, boolean override) {
    }

    /**
     * The options of one binding, taken from the arguments.
     */
    public ProviderScope createProviderScope(boolean override, boolean createdAtStart) {
        // The arguments arrive as override, createdAtStart, but ProviderScope takes them the other
        // way round.
        return new ProviderScope(createdAtStart, override);
    }
}

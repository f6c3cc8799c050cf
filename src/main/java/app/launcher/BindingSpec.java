package app.launcher;

import java.util.List;

/**
 * One binding: its type key, the definition that creates the instance, and its kind (1: one
 * instance per scope).
 */
public final class BindingSpec<T> {
    public final Object primaryType;
    public final BinaryFunction definition;
    public final int kind;

    /**
     * The registry, qualifier, secondary types, options, properties, callbacks and mask are not
     * used by this registry.
     */
    public BindingSpec(BindingRegistry registry, Object primaryType, Object qualifier, BinaryFunction definition, int kind,
            List secondaryTypes, ProviderScope options, Object properties, Object callbacks, int mask) {
        this.primaryType = primaryType;
        this.definition = definition;
        this.kind = kind;
    }
}

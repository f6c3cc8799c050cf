/*
 * Holds the parts of a binding that the registry reads: the key it is stored under, the function
 * that produces the instance and the kind number.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import java.util.List;

/**
 * One binding: its type key, the definition that creates the instance, and its kind (1: one
 * instance per scope).
 */
public final class BindingSpec<T> {
    /**
     * The map key in BindingRegistry.specs; declare passes TypeKeys.of(key) here.
     */
    public final Object primaryType;
    public final Function2 definition;
    public final int kind;

    /**
     * The registry, qualifier, secondary types, options, properties, callbacks and mask are not
     * used by this registry.
     */
    public BindingSpec(BindingRegistry registry, Object primaryType, Object qualifier, Function2 definition, int kind,
            List secondaryTypes, ProviderScope options, Object properties, Object callbacks, int mask) {
        this.primaryType = primaryType;
        this.definition = definition;
        this.kind = kind;
    }
}

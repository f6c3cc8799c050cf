/*
 * Keeps a module's bindings in insertion order, keyed by each spec's primaryType. declare wraps an
 * existing object in a definition that ignores scope and parameters and always returns that
 * object, then registers it as kind 1.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bindings of a module, by type key. A later binding for a key replaces the earlier one.
 */
public final class BindingRegistry {
    public final Map<Object, BindingSpec<?>> specs = new LinkedHashMap<>();

    public void register(BindingSpec<?> spec, boolean force) {
        // The key is primaryType alone, so a second spec for the same key replaces the first but
        // keeps the first's position in the LinkedHashMap.
        specs.put(spec.primaryType, spec);
    }

    /**
     * The default-argument form; the mask only says which arguments were left out.
     */
    public static void register$default(BindingRegistry registry, BindingSpec<?> spec, boolean force, int mask) {
        registry.register(spec, force);
    }

    /**
     * Binds key to an instance that already exists.
     */
    public void declare(Class<?> key, Object instance) {
        final Function2<Object, Object, Object> definition = (scope, parameters) -> instance;
        register(new BindingSpec<>(this, TypeKeys.of(key), null, definition, 1, kotlin.collections.CollectionsKt.emptyList(),
                new ProviderScope(false, true), null, null, 0), true);
    }
}

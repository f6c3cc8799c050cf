/*
 * Resolves a key through the shared BindingRegistry. Other kinds run their definition on every
 * call; kind 1 caches the first result in this scope's own map.
 */
package app.launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves bound types. A kind-1 binding is created once, on first use, and then shared; each
 * scope keeps its own instances.
 */
public final class DependencyScope {
    public final BindingRegistry registry;
    private final Map<Object, Object> instances = new HashMap<>();

    public DependencyScope(BindingRegistry registry) {
        this.registry = registry;
    }

    public Object get(Object key, Object qualifier, Object parameters) {
        final BindingSpec<?> spec = registry.specs.get(key);
        if (spec == null) {
            // An unregistered key fails at once rather than returning null.
            throw new IllegalStateException("No binding for " + key);
        }
        if (spec.kind != 1) {
            return spec.definition.invoke(this, parameters);
        }
        // The lock keeps two threads from creating two instances of the same binding.
        synchronized (this) {
            Object instance = instances.get(key);
            // A null result is never stored, so a definition that returns null runs again on the
            // next call.
            if (instance == null) {
                // parameters matter only on this first call; later calls get the cached instance,
                // whatever parameters they pass.
                instance = spec.definition.invoke(this, parameters);
                instances.put(key, instance);
            }
            return instance;
        }
    }

    public <T> T get(Class<T> type) {
        // type.cast throws ClassCastException if the bound object is not of the requested type.
        return type.cast(get(TypeKeys.of(type), null, null));
    }
}

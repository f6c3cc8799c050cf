/*
 * Holds the ServiceSource it was built with in a public final field.
 */
package app.launcher;

/**
 * The service registry bound in ServiceBindings: it holds the ServiceSource of its scope.
 */
public final class ServiceRegistry {
    public final ServiceSource source;

    public ServiceRegistry(ServiceSource source) {
        this.source = source;
    }
}

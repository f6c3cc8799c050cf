/*
 * A shared provider of a status value. A default status is wrapped in a cache and then in a
 * singleton provider, and this is built once when the class loads.
 */
package app.launcher;

public final class SingletonSupplier implements ValueProvider {
    public static SingletonSupplier INSTANCE = new SingletonSupplier();
    public final ValueProvider<StatusValue> delegate;

    public SingletonSupplier() {
        DefaultStatus defaultStatus = new DefaultStatus();
        CachedStatus cachedStatus = new CachedStatus<>(defaultStatus);
        this.delegate = ProviderFactory.singletonOf(cachedStatus);
    }

    public static boolean isEnabled() {
        // isEnabled reads the status through the shared INSTANCE and returns its boolean value.
        StatusValue status = (StatusValue) INSTANCE.get();
        return status.get();
    }

    @Override
    public final Object get() {
        return delegate.get();
    }

}

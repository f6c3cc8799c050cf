// Stand-in for the Play services measurement SDK (not served here): providers of a
// single instance.
package app.launcher;

public final class ProviderFactory {
    public static <T> ValueProvider<T> singletonOf(T instance) {
        return () -> instance;
    }
}

// Stand-in for the Firebase app registry (not served here): the default app and the container of
// its components, looked up by type.
package app.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppRegistry {
    private static final AppRegistry DEFAULT = new AppRegistry();
    public final Container container = new Container();

    public static AppRegistry getDefault() {
        return DEFAULT;
    }

    public void ensureInitialized() {
    }

    public static final class Container {
        private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

        // Null when no component of that type is registered.
        public <T> T get(Class<T> type) {
            return type.cast(components.get(type));
        }
    }
}

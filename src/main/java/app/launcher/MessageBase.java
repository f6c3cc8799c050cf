/*
 * Keeps one process-wide map from message class to default instance. registerDefaultInstance fills
 * it and getDefaultInstance reads it, forcing the class's static initialization when an entry is
 * missing. Builders and parsers each hold the default instance they are given.
 */
package app.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of the generated lite messages: each type registers its default instance, and
 * dispatch answers the message runtime by case number (3 gives the schema info).
 */
public abstract class MessageBase<M extends MessageBase<M, B>, B extends MessageBase.BuilderBase<M, B>> {
    /**
     * A ConcurrentHashMap lets types register from one thread while others look up; it rejects
     * null keys and values, so registering a null instance throws.
     */
    private static final Map<Class<?>, MessageBase<?, ?>> defaultInstances = new ConcurrentHashMap<>();

    public abstract Object dispatch(int method, Object arg0, Object arg1);

    protected static <T extends MessageBase<?, ?>> void registerDefaultInstance(Class<T> type, T instance) {
        // A second registration for the same class replaces the first.
        defaultInstances.put(type, instance);
    }

    static <T extends MessageBase<?, ?>> T getDefaultInstance(Class<T> type) {
        MessageBase<?, ?> instance = defaultInstances.get(type);
        if (instance == null) {
            // The type registers itself in its static initializer.
            try {
                // Passing true forces static initialization if it has not happened yet, after
                // which the map is read a second time.
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Class initialization cannot fail.", e);
            }
            instance = defaultInstances.get(type);
        }
        // Reached when initialization put nothing into the map under this class.
        if (instance == null) {
            throw new IllegalStateException("No default instance for " + type.getName());
        }
        return type.cast(instance);
    }

    /** The parser of a message type: it builds from the type's default instance. */
    public static class DefaultParser<T> implements Parser<T> {
        protected final T defaultInstance;

        public DefaultParser(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }

    public abstract static class BuilderBase<M extends MessageBase<M, B>, B extends BuilderBase<M, B>> {
        protected final M defaultInstance;

        protected BuilderBase(M defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }
}

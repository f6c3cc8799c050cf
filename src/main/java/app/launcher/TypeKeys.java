/*
 * of returns its argument unchanged, so one class always gives the same key.
 */
package app.launcher;

/**
 * The key that a type is bound under: its class.
 */
public final class TypeKeys {
    public static final TypeKeys INSTANCE = new TypeKeys();

    public static Class<?> of(Class<?> type) {
        return type;
    }
}

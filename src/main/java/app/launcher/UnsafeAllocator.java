/*
 * Gson fallback constructor that allocates raw instances. type is kept only for the error message.
 */
package app.launcher;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

/** Builds an instance without calling any constructor, for types that have no usable one. */
public final class UnsafeAllocator implements ObjectConstructor {
    public final Class<?> rawType;
    public final Type type;

    public UnsafeAllocator(ConstructorConstructor constructorConstructor, Class<?> rawType, Type type) {
        this.rawType = rawType;
        this.type = type;
    }

    @Override
    public Object construct() {
        try {
            // No constructor or field initialiser runs, so fields start at their default values.
            return com.google.gson.internal.UnsafeAllocator.create().newInstance(rawType);
        } catch (Exception e) {
            // Any Exception from allocation is rethrown unchecked, with the cause kept.
            throw new RuntimeException("Unable to invoke no-args constructor for " + type
                    + ". Registering an InstanceCreator with Gson for this type may fix this problem.", e);
        }
    }
}

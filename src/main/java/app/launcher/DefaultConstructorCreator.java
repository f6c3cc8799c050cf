/*
 * A Gson ObjectConstructor that calls the given constructor reflectively with no arguments on each
 * construct call.
 */
package app.launcher;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Constructor;

/** Builds an instance through the type's no-arg constructor. */
public final class DefaultConstructorCreator implements ObjectConstructor {
    public final Constructor<?> constructor;

    public DefaultConstructorCreator(ConstructorConstructor constructorConstructor, Constructor<?> constructor) {
        this.constructor = constructor;
    }

    @Override
    public Object construct() {
        try {
            return constructor.newInstance();
        } catch (Exception e) {
            // Any reflective failure is wrapped in a RuntimeException naming the constructor. This
            // includes an abstract type, a denied access or an exception thrown inside the
            // constructor.
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
        }
    }
}

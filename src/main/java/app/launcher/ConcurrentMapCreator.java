/*
 * A Gson ObjectConstructor that returns a new, empty ConcurrentHashMap on every call; the
 * constructor argument is not kept.
 */
package app.launcher;

import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ConcurrentHashMap;

/** Builds an empty ConcurrentMap. */
public final class ConcurrentMapCreator implements ObjectConstructor {
    public ConcurrentMapCreator(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new ConcurrentHashMap();
    }
}

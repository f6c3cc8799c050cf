/*
 * A Gson object constructor that ignores its constructor argument and returns a new empty
 * LinkedHashMap on every call.
 */
package app.launcher;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashMap;

/** Builds an empty Map, keeping insertion order. */
public final class LinkedHashMapCreator implements ObjectConstructor {
    public LinkedHashMapCreator(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new LinkedHashMap();
    }
}

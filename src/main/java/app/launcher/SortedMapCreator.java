/*
 * A Gson object constructor that returns a new, empty TreeMap on every call, so the map's keys
 * stay in natural order.
 */
package app.launcher;

import com.google.gson.internal.ObjectConstructor;

import java.util.TreeMap;

/** Builds an empty SortedMap. */
public final class SortedMapCreator implements ObjectConstructor {
    public SortedMapCreator(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new TreeMap();
    }
}

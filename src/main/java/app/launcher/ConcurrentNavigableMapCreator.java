/*
 * A Gson ObjectConstructor that returns a new ConcurrentSkipListMap. With no comparator it orders
 * keys naturally, so its keys must be mutually Comparable.
 */
package app.launcher;

import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ConcurrentSkipListMap;

/** Builds an empty ConcurrentNavigableMap. */
public final class ConcurrentNavigableMapCreator implements ObjectConstructor {
    public ConcurrentNavigableMapCreator(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new ConcurrentSkipListMap();
    }
}

/*
 * Gson object constructor that returns a fresh, empty TreeSet on every call, so sorted-set values
 * are kept in natural ordering.
 */
package app.launcher;

import com.google.gson.internal.ObjectConstructor;

import java.util.TreeSet;

/** Builds an empty SortedSet. */
public final class SortedSetCreator implements ObjectConstructor {
    public SortedSetCreator(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new TreeSet();
    }
}

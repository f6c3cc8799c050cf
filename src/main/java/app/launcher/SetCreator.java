/*
 * A Gson ObjectConstructor that gives a fresh LinkedHashSet for each Set being read, so the
 * elements keep their JSON order.
 */
package app.launcher;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashSet;

/** Builds an empty Set, keeping insertion order. */
public final class SetCreator implements ObjectConstructor {
    public SetCreator(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new LinkedHashSet();
    }
}

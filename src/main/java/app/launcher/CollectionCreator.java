/*
 * A Gson ObjectConstructor that gives a new, empty ArrayList on every construct call, for Gson to
 * fill from a JSON array.
 */
package app.launcher;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;

/** Builds an empty List for any other Collection. */
public final class CollectionCreator implements ObjectConstructor {
    public CollectionCreator(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new ArrayList();
    }
}

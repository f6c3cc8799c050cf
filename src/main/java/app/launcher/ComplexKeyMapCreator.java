/*
 * A Gson ObjectConstructor that returns a new, empty LinkedHashMap on each call, so entries keep
 * the order they were read in.
 */
package app.launcher;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashMap;

/** Builds an empty Map for keys that are not strings. */
public final class ComplexKeyMapCreator implements ObjectConstructor {
    public ComplexKeyMapCreator(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new LinkedHashMap();
    }
}

/*
 * Gson object constructor for Queue fields: each call returns a new empty ArrayDeque; the
 * constructor argument is ignored.
 */
package app.launcher;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayDeque;

/** Builds an empty Queue. */
public final class QueueCreator implements ObjectConstructor {
    public QueueCreator(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new ArrayDeque();
    }
}

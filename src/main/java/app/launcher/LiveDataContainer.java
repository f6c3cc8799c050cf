/*
 * A set of live data objects compared by reference, each held strongly by this container.
 */
package app.launcher;

import androidx.lifecycle.LiveData;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Holds the database live data that have observers, so they stay reachable while active.
 */
public class LiveDataContainer {
    public final Set<LiveData> observers = Collections.newSetFromMap(new IdentityHashMap<>());
}

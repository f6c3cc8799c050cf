/*
 * Holds an optional label and a concurrent map from string keys to string values.
 */
package app.launcher;

import java.util.concurrent.ConcurrentHashMap;

public class ConfigStore {

    public String label = null;

    public final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();
}

/*
 * One shared default instance and one static, mutable map from logger names to tags, shared by
 * every instance.
 */
package app.launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Android log tags for java.util.logging logger names; a name without an entry logs under its
 * own name, cut to 23 characters.
 */
public final class LogConfig {
    public static final LogConfig DEFAULT = new LogConfig();
    public static final Map<String, String> tags = new HashMap<>();
}

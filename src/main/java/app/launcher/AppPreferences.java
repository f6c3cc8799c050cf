/*
 * Typed reads over Firebase Remote Config. Every getter goes through getString, which returns null
 * for an unknown key, and the others parse that text, falling back to null or a default when it is
 * absent or malformed. The constructor installs the XML defaults and notifies the change listeners
 * once that finishes.
 */
package app.launcher;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dralalio.launcher.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The remote-config values, read by key: those of res/xml/remote_config_defaults.xml. A key
 * without a value reads as null, or as the caller's default.
 */
public final class AppPreferences {
    public final FirebaseRemoteConfig config;
    /**
     * Told when the values change.
     */
    public final ArrayList<StateListener> changeListeners = new ArrayList<>();

    public AppPreferences() {
        this.config = FirebaseRemoteConfig.getInstance();
        // Once set, the values have changed: the listeners are told on the main thread.
        this.config.setDefaultsAsync(R.xml.remote_config_defaults).addOnCompleteListener(task -> {
            // A copy is walked so a listener can unregister itself while it is being told; the
            // callback runs whether setting the defaults succeeded or failed.
            for (StateListener listener : new ArrayList<>(changeListeners)) {
                listener.refreshUpdateState();
            }
        });
    }

    public String getString(String key) {
        // A key counts as known only when the prefix search returns it exactly, so a missing key
        // gives null instead of the library's own fallback.
        return config.getKeysByPrefix(key).contains(key) ? config.getString(key) : null;
    }

    public Boolean getBoolean(String key) {
        final String value = getString(key);
        // Only "true", in any letter case, gives true; "yes" gives false.
        return value == null ? null : Boolean.valueOf(value);
    }

    public Long getLongOrNull(String key) {
        try {
            final String value = getString(key);
            // "12" gives 12, while "1.5" throws and so gives null.
            return value == null ? null : Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Integer getIntOrDefault(String key, Integer defaultValue) {
        final Long value = getLongOrNull(key);
        // Narrowing keeps the low 32 bits: 4294967297 gives 1.
        return value == null ? defaultValue : Integer.valueOf(value.intValue());
    }

    /**
     * A JSON array of texts; null when the key has no value or another value.
     */
    public List<String> getStringList(String key) {
        final String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            final JSONArray array = new JSONArray(value);
            final List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Numbers are turned into text: [1, "a"] gives ["1", "a"].
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A JSON array of whole numbers; the default when the key has no value or another value.
     */
    public List<Integer> getIntList(String key, List<Integer> defaultValue) {
        final String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            final JSONArray array = new JSONArray(value);
            final List<Integer> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // getInt coerces numbers; an element that is not numeric, such as "a", makes the
                // whole list fall back to the default.
                list.add(array.getInt(i));
            }
            return list;
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}

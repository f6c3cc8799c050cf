/*
 * An immutable pair of a version number and a string value.
 */
package app.launcher;

/**
 * A stored setting: its version and its value.
 */
public final class SettingsValue {
    public final int version;
    public final String value;

    public SettingsValue(int version, String value) {
        this.version = version;
        this.value = value;
    }
}

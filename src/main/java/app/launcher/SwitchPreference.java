/*
 * Adds only its type to CheckablePreference. The key passes straight through.
 */
package app.launcher;

/**
 * An on/off row shown with a switch.
 */
public class SwitchPreference extends CheckablePreference {
    public SwitchPreference(String key) {
        super(key);
    }
}

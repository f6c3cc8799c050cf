/*
 * A mutable holder: settings stays null until assigned, and hostname is untyped.
 */
package app.launcher;

/**
 * A connection's settings; hostname names the host whose certificates are checked.
 */
public class ConfigHolder {
    public Settings settings;

    public static class Settings {
        public Object hostname;
    }
}

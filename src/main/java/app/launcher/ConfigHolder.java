package app.launcher;

/**
 * A connection's settings; resources names the host whose certificates are checked.
 */
public class ConfigHolder {
    public Settings settings;

    public static class Settings {
        public Object resources;
    }
}

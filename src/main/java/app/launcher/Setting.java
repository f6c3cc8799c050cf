/*
 * Read-only view of one setting: key, texts, value, enabled flag and last update time.
 */
package app.launcher;

public interface Setting {
    String getKey();
    String getTitle();
    String getSummary();
    String getValue();
    boolean isEnabled();
    long getLastUpdated();
}

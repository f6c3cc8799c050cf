/*
 * A mutable record of one stored app entry, with public fields and no logic.
 */
package app.launcher;

/**
 * A stored installed-app entry: its activity and user, the labels, flags, usage order, install
 * time, colour and icon.
 */
public final class LookupResult {
    public int id;
    public String packageName;
    public String className;
    public long user;
    public String title;
    public String label;
    /**
     * ListSource treats the value 8 in these flags as the hidden mark.
     */
    public int flags;
    public int priority;
    public int launchCount;
    public long installTime;
    public int color;
    public byte[] icon;
    /** The icon picked for the app ("pack/drawable"), drawn in place of its own; null for none. */
    public String customIcon;
}

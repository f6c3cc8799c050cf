/*
 * Copies the fields of a stored lookup entry into the value set that an installed-app item is
 * built from.
 */
package app.launcher;

import android.content.ComponentName;

/**
 * The values an installed-app item is built from, read from its stored entry.
 */
public final class AppInfoItemParams {
    public final String packageName;
    public final long userHandle;
    public final int group;
    public final String title;
    public final String sortKey;
    public final int position;
    public final int priority;
    public final int launchCount;
    public final ComponentName key;
    public final int flags;
    public final long installTime;

    public AppInfoItemParams(LookupResult entry) {
        this.packageName = entry.packageName;
        this.userHandle = entry.user;
        // The group takes the entry's id, and the sort key takes its label.
        this.group = entry.id;
        this.title = entry.title;
        this.sortKey = entry.label;
        // The position always starts at 0 here.
        this.position = 0;
        this.priority = entry.priority;
        this.launchCount = entry.launchCount;
        // The component key joins the entry's package and class names.
        this.key = new ComponentName(entry.packageName, entry.className);
        this.flags = entry.flags;
        this.installTime = entry.installTime;
    }
}

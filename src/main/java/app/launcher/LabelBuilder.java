/*
 * Copies fields from a LauncherActivityInfo onto an existing entry and returns that same entry. A
 * non-zero fixed installTime overrides the activity's own first install time.
 */
package app.launcher;

import android.content.pm.LauncherActivityInfo;

/**
 * Fills an app entry from its launcher activity: the activity, the user, the install time and,
 * unless the user renamed the app (flag 0x20), the title and its sort key.
 */
public final class LabelBuilder {
    public final ActionHost host;
    public final long installTime;
    public final ShortcutLabelHelper labelHelper;

    public LabelBuilder(ActionHost host, long installTime, ShortcutLabelHelper labelHelper) {
        this.host = host;
        this.installTime = installTime;
        this.labelHelper = labelHelper;
    }

    // Bit 2 of the mask: installTime takes its default, the activity's; bit 4: a new label helper.
    public LabelBuilder(ActionHost host, long installTime, ShortcutLabelHelper labelHelper, int mask) {
        // Example: mask 6 sets installTime to 0 and creates a new helper, so build later takes the
        // install time from the activity.
        this(host, (mask & 2) != 0 ? 0L : installTime, (mask & 4) != 0 ? new ShortcutLabelHelper(host) : labelHelper);
    }

    public LookupResult build(LauncherActivityInfo info, LookupResult entry) {
        entry.packageName = info.getComponentName().getPackageName();
        entry.className = info.getComponentName().getClassName();
        // Stored as the user manager's serial for the activity's user, not the user handle itself.
        entry.user = host.userManager.getSerial(info.getUser());
        entry.installTime = installTime != 0L ? installTime : info.getFirstInstallTime();
        // With bit 0x20 set, only title and label are kept. The activity, user and install time
        // are still overwritten.
        if ((entry.flags & 0x20) == 0) {
            entry.title = String.valueOf(info.getLabel());
            entry.label = ShortcutLabelHelper.build(labelHelper, entry.title, false, 2);
        }
        return entry;
    }
}

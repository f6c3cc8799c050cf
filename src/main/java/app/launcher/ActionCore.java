package app.launcher;

/**
 * What starts an item's activities for the item's user: the shortcut watcher, whose LauncherApps
 * opens an app or its details screen in any profile.
 */
public final class ActionCore {
    public final ShortcutWatcher shortcutWatcher;

    public ActionCore(ShortcutWatcher shortcutWatcher) {
        this.shortcutWatcher = shortcutWatcher;
    }
}

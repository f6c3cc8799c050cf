/*
 * Applies a label change to one launcher item, found by key in the host's item list, and reports
 * the rebuilt item through the callback. App entries are edited in cache storage. A custom label
 * sets a flag and writes the title and label, and clearing it drops the flag and rebuilds the
 * entry from the activity info. Shortcut records keep their previous label in savedLabel while a
 * custom label is active and get it back when the label is cleared. Failures while saving are
 * logged rather than thrown, and any other item kind raises SwitchCaseException.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;

import dralalio.launcher.util.SwitchCaseException;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Sets or clears the custom label of a launcher item. A null label restores the
 * default one.
 */
public final class ItemLabelAction extends ActionBase {
    /**
     * Shared companion instance; its class declares only a constructor that ignores its argument.
     */
    public static final ItemLabelAction.Companion Companion = new ItemLabelAction.Companion(null);

    public final ActionHost container;
    public final LaunchableItem itemKey;
    /**
     * The new label; null means drop the custom label instead of setting one.
     */
    public final String label;

    public ItemLabelAction(ActionHost container, LaunchableItem itemKey, String label) {
        super(container);
        this.container = container;
        this.itemKey = itemKey;
        this.label = label;
    }
    
    @Override
    public void execute(ActionModel.Callback callback) {
        LaunchableItem item = container.launcherItems.getItem(itemKey);
        if (item instanceof AppInfoActionItem) {
            // Save a new label into cache storage.
            ResourceIdResolver storage = container.database.getCacheStorage();
            LabelBuilder builder = new LabelBuilder(container, 0L, null, 6);
            LookupResult entry = storage.getEntry(item.key.id);
            // If the cache entry or the activity info is missing, the method returns without
            // saving anything or calling the callback.
            if (entry != null) {
                LauncherActivityInfo info = container.launcherApps
                    .findLauncherActivity(((AppInfoActionItem) item).appInfo);
                if (info != null) {
                    String title = label;
                    // 0x20 marks a custom label.
                    if (title == null) {
                        // Clearing the flag drops the custom mark, and builder then fills the
                        // entry again from the activity info.
                        entry.flags &= ~0x20;
                        builder.build(info, entry);
                    } else {
                        entry.flags |= 0x20;
                        entry.title = title.toString();
                        entry.label = ShortcutLabelHelper
                            .build(builder.labelHelper, title, false, 2);
                    }
                    try {
                        // The callback runs only after a successful insert; an exception skips it
                        // and is logged.
                        storage.insert(entry);
                        callback.onResult(new AppInfoActionItem(container, entry));
                    } catch (Exception ex) {
                        ErrorLogger.log(ex, null, 2);
                    }
                }
            }
        } else if (item instanceof ShortcutItem) {
            // Save a new label through the event DAO.
            ShortcutDao dao = container.database.shortcutDao();
            try {
                ItemData record = dao.getById(item.key.id);
                if (record != null) {
                    // Update original record or restore previous label.
                    ShortcutLabelHelper builder = new ShortcutLabelHelper(container);
                    container.session.beginTransaction();
                    container.session.endTransaction();
                    Context context = container.context;
                    String title = label;
                    // 0x80 marks a custom label.
                    boolean hadCustomLabel = (record.flags & 0x80) == 0x80;
                    boolean customLabel = (title != null);
                    if (customLabel) {
                        // savedLabel is captured only on the first custom label, so it keeps the
                        // default: with label A, setting B saves A, and then setting C still keeps
                        // A.
                        if (!hadCustomLabel) {
                            record.savedLabel = record.label;
                        }
                        record.label = title;
                        // customLabel is true in this branch, so the flag is set.
                        record.flags = customLabel ? record.flags |
                            0x80 : record.flags &
                            ~0x80;
                        record.labelImage = ShortcutLabelHelper.build(builder, record.label,
                                false, 2);
                    } else if (hadCustomLabel) {
                        // If no label was saved, the current label is kept, and savedLabel and the
                        // flag are cleared anyway.
                        String label = record.savedLabel;
                        if (label != null) {
                            record.label = label;
                        }
                        record.savedLabel = null;
                        record.flags = customLabel ? record.flags |
                            0x80 : record.flags &
                            ~0x80;
                        record.labelImage = ShortcutLabelHelper.build(builder, record
                            .label, false, 2);
                    }
                    // Save and report the changed item.
                    dao.update(record);
                    callback.onResult(new ShortcutItem(container, record));
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex, null, 2);
            }
        } else {
            // Rejects any item kind other than the two handled above, using the item's text.
            throw new SwitchCaseException(item.toString());
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defConstructorMarker) {
        }
    }
}

/*
 * A mutable record of one stored shortcut whose public fields are read and written directly. The
 * flag checks test single bits of flags. The intent methods parse intentsText, one URI per line,
 * on each call rather than caching the result.
 */
package app.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

import java.net.URISyntaxException;

/**
 * A stored shortcut: the app and user it belongs to, the system shortcut id (or Sesame type), the
 * intents it starts, its labels, flags and icon. The icon type says how it opens and where its
 * icon comes from: 0 a system shortcut, 1 stored intents, 2 a Sesame shortcut, 3 a folder.
 * Flags: 2 keeps the rendered icon, 4 dynamic, 8 disabled, 16 declared in the manifest, 0x20
 * pinned in the system, 0x40 chosen icon, 0x80 custom label, 0x100 transient Sesame result,
 * 0x200 removed without asking.
 */
public final class ItemData {
    public int id;
    public String packageName;
    public String className;
    public long userId;
    public String shortcutId;
    public String intentsText;
    public String category;
    public String label;
    public String savedLabel;
    public String labelImage;
    public int flags;
    public Bitmap iconBitmap;
    /**
     * The stored icon as it was read, PNG bytes.
     */
    public byte[] bytes;
    public Bitmap loadedIcon;
    /**
     * The colour of the rendered icon, and the colour a folder was given.
     */
    public int iconTint, folderTint;
    public long lastModified;
    public int iconType;
    public int iconRes;
    public int iconResId;
    public String iconPackage;
    public String iconPack;
    public int containerId;
    public int screenId;
    public String iconUri;
    public String rawLabel;
    public int rank;
    /**
     * Pinned by the user to the launcher: listed first among the app's shortcuts.
     */
    public boolean pinned;

    public ItemData() {
    }

    // The mask marks the arguments that take their defaults; every caller passes the default
    // value itself, so it changes nothing.
    public ItemData(int id, String packageName, String className, long userId, String shortcutId, String intentsText, String category,
            String label, String savedLabel, String labelImage, int flags, Bitmap iconBitmap, int folderTint, long lastModified,
            int iconType, int iconRes, int iconResId, int containerId, String iconUri, String rawLabel, int rank, int mask) {
        // Fields missing from the parameter list keep their Java defaults until assigned:
        // iconTint, loadedIcon, bytes, iconPackage, iconPack, screenId and pinned.
        this.id = id;
        this.packageName = packageName;
        this.className = className;
        this.userId = userId;
        this.shortcutId = shortcutId;
        this.intentsText = intentsText;
        this.category = category;
        this.label = label;
        this.savedLabel = savedLabel;
        this.labelImage = labelImage;
        this.flags = flags;
        this.iconBitmap = iconBitmap;
        this.folderTint = folderTint;
        this.lastModified = lastModified;
        this.iconType = iconType;
        this.iconRes = iconRes;
        this.iconResId = iconResId;
        this.containerId = containerId;
        this.iconUri = iconUri;
        this.rawLabel = rawLabel;
        this.rank = rank;
    }

    public boolean isDynamic() {
        // Example: flags 0x24 has bit 4 set, so the shortcut is dynamic.
        return (flags & 4) == 4;
    }

    public boolean isEnabled() {
        // Enabled unless bit 8 is set, so flags 0 means enabled.
        return (flags & 8) == 0;
    }

    /**
     * Whether the icon type is one the shortcut can be opened by.
     */
    public boolean isValid() {
        // Any iconType outside 0 to 3, including negative values, fails.
        return iconType >= 0 && iconType <= 3;
    }

    public boolean isPinned() {
        // Reads the field only; the 0x20 bit of flags is not consulted.
        return pinned;
    }

    /**
     * The first stored intent that can be read, as the shortcut starts it; null when there is none.
     */
    public Intent getIntent() {
        // An empty string returns null before any parsing.
        if (intentsText.isEmpty()) {
            return null;
        }
        // Unreadable lines are passed over, so a bad line followed by a readable one still returns
        // the second line's intent.
        for (String line : intentsText.split("\n")) {
            final Intent intent = parseIntent(line);
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Whether every stored intent can be read.
     */
    public boolean isIntentValid() {
        // Stricter than getIntent. The same bad-then-readable text gives false here, although
        // getIntent finds an intent.
        for (String line : intentsText.split("\n")) {
            if (parseIntent(line) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * One stored intent line; null when it cannot be read (such lines are skipped when the shortcut
     * starts).
     */
    private static Intent parseIntent(String line) {
        try {
            // Only URISyntaxException is caught, and it becomes null so callers can skip the line.
            return Intent.parseUri(line, 0);
        } catch (URISyntaxException e) {
            return null;
        }
    }
}

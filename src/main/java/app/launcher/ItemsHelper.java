/*
 * Hands out row ids from two disjoint schemes: counted ids for rows without an item, and
 * key-derived ids for item rows.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stable ids of the list's rows: rows of items take their item's key, the other rows take
 * negative ids counted down from -1 so the two never collide.
 */
public final class ItemsHelper {
    private static final AtomicLong nextId = new AtomicLong(-1L);

    public static long getItemId() {
        // Returns -1, then -2, and so on. The atomic counter keeps ids distinct across threads.
        return nextId.getAndDecrement();
    }

    public static long stableId(LaunchableItem item, int type) {
        // The type fills the high 32 bits and the packed key the low 32, masked to stop sign
        // extension. Example: type 1 with packed value -1 gives 0x1FFFFFFFF.
        return ((long) type << 32) | (item.key.packedValue() & 0xffffffffL);
    }

    public static long computeKey(LaunchableItem item) {
        return stableId(item, 0);
    }

    public static long computeKeyForVariant(LaunchableItem item, int variant) {
        return stableId(item, variant);
    }

    public static long lastUpdatedNow() {
        return System.currentTimeMillis();
    }
}

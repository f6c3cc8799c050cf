/*
 * Metadata has no members; only its type parameters K and V carry meaning.
 */
package app.launcher;

/**
 * Map fields of lite messages; Metadata describes one map's key and value types.
 */
public final class MapEntryLite {
    public static final class Metadata<K, V> {
    }
}

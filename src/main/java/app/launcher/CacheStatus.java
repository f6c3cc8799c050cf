/*
 * Read-only status flags for a cache: active, ready and expired.
 */
package app.launcher;

public interface CacheStatus {
    boolean isActive();
    boolean isReady();
    boolean isExpired();
}

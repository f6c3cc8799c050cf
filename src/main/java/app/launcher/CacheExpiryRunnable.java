/*
 * When run, applies the expiry time captured at construction to the cache's storage, then clears
 * the cache's pendingTask field.
 */
package app.launcher;

public final class CacheExpiryRunnable implements Runnable {
    public final CacheController cache;
    public final long expiryTime;

    public CacheExpiryRunnable(CacheController cache, long expiryTime) {
        this.cache = cache;
        this.expiryTime = expiryTime;
    }

    @Override
    public final void run() {
        this.cache.storage().setExpiry(this.expiryTime);
        this.cache.pendingTask = null;
    }
}

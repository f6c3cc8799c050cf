/*
 * Holds a task slot and one Storage object, created with the controller and returned by storage(),
 * whose expiry is written through setExpiry.
 */
package app.launcher;

/**
 * A cache whose storage keeps the time its content expires; the task that writes the next expiry
 * stays in pendingTask until it has run.
 */
public class CacheController {
    public Runnable pendingTask;
    private final Storage storage = new Storage();

    public Storage storage() {
        return storage;
    }

    public static final class Storage {
        private long expiry;

        public void setExpiry(long expiry) {
            this.expiry = expiry;
        }
    }
}

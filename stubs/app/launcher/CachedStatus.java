// Stand-in for the Play services measurement SDK (not served here): a flag read through
// its default.
package app.launcher;

public final class CachedStatus<T extends StatusValue> implements StatusValue {
    public final T defaultValue;

    public CachedStatus(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean get() {
        return defaultValue.get();
    }
}

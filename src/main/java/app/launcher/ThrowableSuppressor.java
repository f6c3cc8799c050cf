package app.launcher;

/**
 * Attaches the suppressed throwable to root through Throwable.addSuppressed.
 */
public final class ThrowableSuppressor extends kotlin.internal.PlatformImplementations {
    @Override
    public final void addSuppressed(Throwable root, Throwable suppressed) {
        root.addSuppressed(suppressed);
    }
}

package app.launcher;

public final class TimedNotificationSource extends okhttp3.internal.concurrent.Task {
    public final Notifier notifier;

    /**
     * Only str2 and z2 are passed to the superclass.
     */
    public TimedNotificationSource(String str, boolean z, String str2, boolean z2, Notifier notifier) {
        super(str2, z2);
        this.notifier = notifier;
    }

    @Override
    public long runOnce() {
        this.notifier.notifyChanged(false, 2, 0);
        return -1L;
    }
}

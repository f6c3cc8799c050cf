package app.launcher;

public final class TimedNotificationSource extends okhttp3.internal.concurrent.Task {
    public final Notifier notifier;

    /**
     * Only name and cancelable are passed to the superclass.
     */
    public TimedNotificationSource(String unusedName, boolean unusedCancelable, String name, boolean cancelable, Notifier notifier) {
        super(name, cancelable);
        this.notifier = notifier;
    }

    @Override
    public long runOnce() {
        this.notifier.notifyChanged(false, 2, 0);
        return -1L;
    }
}

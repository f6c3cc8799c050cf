package app.launcher;

/**
 * Told by a timed task when it fires: whether it is a reply, and its two payload values.
 */
public interface Notifier {
    void notifyChanged(boolean reply, int payload1, int payload2);
}

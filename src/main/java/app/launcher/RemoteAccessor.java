package app.launcher;

/**
 * A remote service's accessor, handed to a client once its connection is up.
 */
public interface RemoteAccessor {
}

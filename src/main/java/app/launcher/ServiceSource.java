package app.launcher;

/**
 * The source a ServiceRegistry is built on; no module binds one yet.
 */
public final class ServiceSource {
}

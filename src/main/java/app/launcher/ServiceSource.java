package app.launcher;

/**
 * The source a ServiceRegistry is built on; LauncherApplication declares one in the registry.
 */
public final class ServiceSource {
}

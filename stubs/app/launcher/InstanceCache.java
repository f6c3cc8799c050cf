// Stand-in for Firebase components (not served here): the shared registry of
// library versions, made once.
package app.launcher;

public final class InstanceCache {
    public static volatile InstanceCache INSTANCE;
}

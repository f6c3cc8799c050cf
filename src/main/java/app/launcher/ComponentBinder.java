/*
 * Declares a refresh dispatch and a cache clear that each component binder provides.
 */
package app.launcher;

/**
 * Binds a component's views: refreshes them and clears what it cached.
 */
public interface ComponentBinder {
    void dispatchRefresh();

    void clearCache();
}

/*
 * Forwards every accessor and action to the one ComponentHost passed to the constructor, and keeps
 * no state of its own. Binder, theme, settings, policy, loader and preferences come from the
 * host's getters, while registry, bundle and context are read straight from its fields.
 */
package app.launcher;

import android.content.Context;

import java.util.Objects;

public class ComponentDelegate implements ComponentAccess {

    public final ComponentHost component;

    public ComponentDelegate(final ComponentHost component) {
        // Null is rejected here with a NullPointerException, so every method below can dereference
        // component without a check.
        this.component = Objects.requireNonNull(component, "null reference");
    }

    @Override
    public ComponentBinder getBinder() {
        return component.getBinder();
    }

    public ComponentTheme getTheme() {
        return component.getTheme();
    }

    public ComponentSettings getSettings() {
        return component.getSettings();
    }

    @Override
    public ComponentRegistry getRegistry() {
        return component.registry;
    }

    @Override
    public ComponentBundle getBundle() {
        return component.bundle;
    }

    /**
     * Goes through getBinder() on each call, so it acts on whatever binder the host returns at
     * that moment.
     */
    public void dispatchRefresh() {
        component.getBinder().dispatchRefresh();
    }

    @Override
    public Context getContext() {
        return component.context;
    }

    public ComponentPolicy getPolicy() {
        return component.getPolicy();
    }

    public void clearCache() {
        component.getBinder().clearCache();
    }

    @Override
    public ComponentLoader getLoader() {
        return component.getLoader();
    }

    public ComponentPreferences getPreferences() {
        return component.getPreferences();
    }

}

/*
 * Keeps three parts of a component as public fields that any caller may set. Every other part
 * comes from a subclass getter, so each subclass decides how those parts are produced.
 */
package app.launcher;

import android.content.Context;

/**
 * A component's parts, which ComponentDelegate forwards to.
 */
public abstract class ComponentHost {
    public ComponentRegistry registry;
    public ComponentBundle bundle;
    public Context context;

    public abstract ComponentBinder getBinder();

    public abstract ComponentTheme getTheme();

    public abstract ComponentSettings getSettings();

    public abstract ComponentPolicy getPolicy();

    public abstract ComponentLoader getLoader();

    public abstract ComponentPreferences getPreferences();
}

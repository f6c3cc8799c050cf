/*
 * A getter-only view of one component's binder, registry, bundle, context and loader.
 */
package app.launcher;

import android.content.Context;

/**
 * Read access to a component's parts.
 */
public interface ComponentAccess {
    ComponentBinder getBinder();

    ComponentRegistry getRegistry();

    ComponentBundle getBundle();

    Context getContext();

    ComponentLoader getLoader();
}

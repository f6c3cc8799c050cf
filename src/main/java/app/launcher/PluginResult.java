/*
 * Base of the results a plug-in edit screen returns; each subclass decides in applyResult what to
 * set on the given activity.
 */
package app.launcher;

import android.app.Activity;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * What a plug-in edit screen hands back to its host: each kind sets the activity's result.
 */
public abstract class PluginResult {
    protected PluginResult(DefaultConstructorMarker marker) {
    }

    public abstract void applyResult(Activity activity);
}

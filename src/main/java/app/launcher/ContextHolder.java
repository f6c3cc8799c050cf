/*
 * Holds one Android Context in a public final field for later reads.
 */
package app.launcher;

import android.content.Context;

public class ContextHolder implements ContextProvider {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}

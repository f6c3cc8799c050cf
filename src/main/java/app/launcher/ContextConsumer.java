/*
 * A single-method callback that receives an Android Context to act on.
 */
package app.launcher;

import android.content.Context;

public interface ContextConsumer {
    void apply(Context context);
}

// Stand-in for Google DataTransport (not served here): the context, name and
// schema version of its event database.
package app.launcher;

import android.content.Context;

public final class ContextParams {
    public final Context context;
    public final String name;
    public final int version;

    public ContextParams(Context context, String name, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }
}

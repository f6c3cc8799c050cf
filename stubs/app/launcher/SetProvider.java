// Stand-in for Firebase components (not served here): the user agent
// publisher built from the collected library versions.
package app.launcher;

import java.util.Set;

public final class SetProvider {
    public final Set entries;
    public final InstanceCache cache;

    public SetProvider(Set entries, InstanceCache cache) {
        this.entries = entries;
        this.cache = cache;
    }
}

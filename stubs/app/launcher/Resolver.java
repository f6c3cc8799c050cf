// Stand-in for Firebase components (not served here): resolves the set of
// components registered under a type.
package app.launcher;

import java.util.Set;

public interface Resolver {
    Set getBindingsOf(Class<?> type);
}

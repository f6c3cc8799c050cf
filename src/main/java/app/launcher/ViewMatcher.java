/*
 * Tests whether a View matches a component given as a Base subtype.
 */
package app.launcher;

import android.view.View;

public interface ViewMatcher {

    public static abstract class Base {
    }

    public final class Default extends Base {
    }

    boolean matches(View view, Base component);
}

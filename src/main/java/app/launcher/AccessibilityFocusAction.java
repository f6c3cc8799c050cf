/*
 * A view property whose computed value is the view's screen-reader-focusable flag, boxed as a
 * Boolean.
 */
package app.launcher;

import android.view.View;

public class AccessibilityFocusAction extends ViewCompatHelper.ViewProperty {
    public AccessibilityFocusAction(int key, Class cls, int level) {
        super(key, cls, level);
    }

    @Override
    public Object computeValue(View view) {
        return view.isScreenReaderFocusable();
    }
}

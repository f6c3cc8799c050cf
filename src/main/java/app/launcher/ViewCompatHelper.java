/*
 * Holds only the abstract property type. Subclasses supply computeValue.
 */
package app.launcher;

import android.view.View;

/**
 * View properties that exist as real View methods from some SDK level on (androidx.core keeps
 * its own version of this private).
 */
public final class ViewCompatHelper {
    /**
     * Each property carries a view tag key, its value type and the lowest SDK level, all final.
     */
    public abstract static class ViewProperty {
        public final int tagKey;
        public final Class<?> type;
        public final int minSdk;

        public ViewProperty(int tagKey, Class<?> type, int minSdk) {
            this.tagKey = tagKey;
            this.type = type;
            this.minSdk = minSdk;
        }

        public abstract Object computeValue(View view);
    }
}

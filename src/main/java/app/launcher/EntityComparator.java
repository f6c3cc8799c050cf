/*
 * Sorts by descending score by swapping the arguments to Float.compare, and a link with no
 * entities scores 0.
 */
package app.launcher;

import android.view.textclassifier.TextLinks;

import java.util.Comparator;

/**
 * Orders the links of a text by the score of their first type, highest first.
 */
public final class EntityComparator implements Comparator<TextLinks.TextLink> {
    @Override
    public int compare(TextLinks.TextLink a, TextLinks.TextLink b) {
        // For a = 0.4 and b = 0.9 this is Float.compare(0.9, 0.4) = 1, so the 0.9 link sorts
        // first.
        return Float.compare(score(b), score(a));
    }

    private static float score(TextLinks.TextLink link) {
        return link.getEntityCount() == 0 ? 0f : link.getConfidenceScore(link.getEntity(0));
    }
}

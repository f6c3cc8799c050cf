/*
 * Holds the trim path contents met for one shape, in the order they are added to its public list.
 */
package app.launcher;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * The trim paths that apply to one shape. These carry no start, end or offset values (Lottie's own
 * are package-private), so applying them leaves the path whole.
 */
public class PathTrimmer {
    public final List<TrimPathContent> trimPaths = new ArrayList<>();

    public void applyTo(Path path) {
    }
}

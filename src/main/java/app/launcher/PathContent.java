/*
 * Exposes Lottie content that can hand out its outline as an android Path.
 */
package app.launcher;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

/**
 * Animation content that draws as a path (Lottie keeps its own interface package-private).
 */
public interface PathContent extends Content {
    Path getPath();
}

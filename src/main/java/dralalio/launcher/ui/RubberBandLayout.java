/*
 * Shifts a frame vertically by a pull offset and keeps the last offset in a public field.
 */
package dralalio.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that follows a pull past the list's edge: its content moves by the pull offset.
 */
public class RubberBandLayout extends FrameLayout {
    public float pullOffset;

    public RubberBandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullOffset(float offset) {
        pullOffset = offset;
        // Translation moves only the drawing; the layout position stays where it was.
        setTranslationY(offset);
    }
}

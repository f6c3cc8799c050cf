/*
 * Draws and outlines an action bar container's background by reading the container's own drawables
 * and mode flags through reflection, so it mirrors whatever the container currently holds. In
 * split mode only the split background is used; otherwise the main background is drawn, followed
 * by the stacked background when the container is stacked. Alpha and color filter calls are
 * ignored, and opacity is reported as unknown.
 */
package app.launcher;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer actionBarContainer) {
        this.container = actionBarContainer;
    }

    @Override
    public void draw(Canvas canvas) {
        ActionBarContainer actionBarContainer = this.container;
        // Fields are read again on every call, so drawables or modes the container changes later
        // take effect on the next draw.
        if ((Boolean) readField(actionBarContainer, "mIsSplit")) {
            Drawable splitBackground = (Drawable) readField(actionBarContainer, "mSplitBackground");
            if (splitBackground != null) {
                splitBackground.draw(canvas);
                return;
            }
            return;
        }
        Drawable background = (Drawable) readField(actionBarContainer, "mBackground");
        if (background != null) {
            background.draw(canvas);
        }
        Drawable stackedBackground = (Drawable) readField(actionBarContainer, "mStackedBackground");
        // Drawn after the main background so it paints on top of it; the stacked flag is only read
        // once a stacked drawable exists.
        if (stackedBackground != null && (Boolean) readField(actionBarContainer, "mIsStacked")) {
            stackedBackground.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void getOutline(Outline outline) {
        ActionBarContainer actionBarContainer = this.container;
        if ((Boolean) readField(actionBarContainer, "mIsSplit")) {
            Drawable splitBackground = (Drawable) readField(actionBarContainer, "mSplitBackground");
            if (splitBackground != null) {
                splitBackground.getOutline(outline);
                return;
            }
            return;
        }
        // Only the main background shapes the outline; the stacked background never contributes to
        // it.
        Drawable background = (Drawable) readField(actionBarContainer, "mBackground");
        if (background != null) {
            background.getOutline(outline);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    // The container keeps its backgrounds and modes in package-private fields.
    private static Object readField(ActionBarContainer container, String name) {
        try {
            // getDeclaredField searches only ActionBarContainer itself, and any lookup or access
            // failure surfaces as an IllegalStateException while drawing.
            java.lang.reflect.Field field = ActionBarContainer.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

package app.launcher;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

/**
 * Reads the container's fields on every call and holds no image of its own.
 */
public class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer actionBarContainer) {
        this.container = actionBarContainer;
    }

    @Override
    public void draw(Canvas canvas) {
        ActionBarContainer actionBarContainer = this.container;
        // In split mode only the split background counts; the regular and stacked ones are skipped
        // even when the split one is null.
        if ((Boolean) f(actionBarContainer, "mIsSplit")) {
            Drawable drawable = (Drawable) f(actionBarContainer, "mSplitBackground");
            if (drawable != null) {
                drawable.draw(canvas);
                return;
            }
            return;
        }
        Drawable drawable2 = (Drawable) f(actionBarContainer, "mBackground");
        if (drawable2 != null) {
            drawable2.draw(canvas);
        }
        ActionBarContainer actionBarContainer2 = this.container;
        Drawable drawable3 = (Drawable) f(actionBarContainer2, "mStackedBackground");
        // Drawn after the main background so it lands on top, and only while the container is
        // stacked.
        if (drawable3 != null && (Boolean) f(actionBarContainer2, "mIsStacked")) {
            drawable3.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        // 0 equals PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void getOutline(Outline outline) {
        ActionBarContainer actionBarContainer = this.container;
        if ((Boolean) f(actionBarContainer, "mIsSplit")) {
            Drawable drawable2 = (Drawable) f(actionBarContainer, "mSplitBackground");
            if (drawable2 != null) {
                drawable2.getOutline(outline);
                return;
            }
            return;
        }
        Drawable drawable3 = (Drawable) f(actionBarContainer, "mBackground");
        if (drawable3 != null) {
            drawable3.getOutline(outline);
        }
    }

    /**
     * Alpha and color filter are ignored.
     */
    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    // The container keeps its backgrounds and modes in package-private fields.
    private static Object f(ActionBarContainer container, String name) {
        try {
            java.lang.reflect.Field field = ActionBarContainer.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

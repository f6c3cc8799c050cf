/*
 * Lets a ConstraintHelper push its own state onto the views it references. readAttributes hooks
 * into init for a subclass's attributes. updateReferences copies the helper's visibility and adds
 * its elevation to each referenced view.
 */
package app.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A constraint helper whose referenced views follow its visibility and elevation.
 */
public abstract class BaseConstraintHelper extends ConstraintHelper {
    public BaseConstraintHelper(Context context) {
        super(context);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // This runs inside the superclass constructor, before subclass fields are initialised, so
        // overrides must not rely on those fields.
        readAttributes(attrs);
    }

    public void readAttributes(AttributeSet attrs) {
    }

    public void updateReferences() {
        ViewParent parent = getParent();
        if (!(parent instanceof ConstraintLayout)) {
            // Outside a ConstraintLayout the ids can't be resolved, so nothing changes.
            return;
        }
        ConstraintLayout layout = (ConstraintLayout) parent;
        float elevation = getElevation();
        for (int i = 0; i < mCount; i++) {
            View view = layout.getViewById(mIds[i]);
            if (view != null) {
                view.setVisibility(getVisibility());
                if (elevation > 0.0f) {
                    // The elevation is added to the view's translationZ rather than set. Calling
                    // this twice with elevation 4 raises a view by 8.
                    view.setTranslationZ(view.getTranslationZ() + elevation);
                }
            }
        }
    }
}

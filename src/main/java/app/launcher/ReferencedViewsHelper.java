/*
 * A constraint-layout helper that can copy its own visibility and elevation onto the views it
 * references. readAttributes sets two flags from layout attributes. onAttachedToWindow applies
 * them to each referenced view found in a parent ConstraintLayout. The setElevation and
 * setVisibility overrides call the base updateReferences after the base change. The flags must
 * already be set when the view is attached for anything to be applied there.
 */
package app.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ReferencedViewsHelper extends BaseConstraintHelper {
    public boolean applyElevation;
    public boolean applyVisibility;

    protected ReferencedViewsHelper(Context context) {
        super(context);
    }

    @Override
    public void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        if (attrs != null) {
            // Attributes are read against the ConstraintLayout_Layout styleable, and only indices
            // actually present in the attribute set appear in the loop.
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, androidx.constraintlayout.widget.R.styleable.ConstraintLayout_Layout);
            int indexCount = attributes.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = attributes.getIndex(i);
                // index 6 turns on visibility propagation, index 13 elevation propagation
                if (index == 6) {
                    this.applyVisibility = true;
                } else if (index == 13) {
                    this.applyElevation = true;
                }
            }
            // recycle hands the TypedArray back to the framework, so it must not be read
            // afterward.
            attributes.recycle();
        }
    }

    @Override
    public void onAttachedToWindow() {
        ViewParent parent;
        super.onAttachedToWindow();
        // Nothing is applied unless a flag is set and the parent is a ConstraintLayout, since the
        // referenced views are looked up through that parent.
        if ((this.applyVisibility || this.applyElevation) && (parent = getParent()) != null && (parent instanceof ConstraintLayout)) {
            ConstraintLayout constraintLayout = (ConstraintLayout) parent;
            int visibility = getVisibility();
            float elevation = getElevation();
            // mCount and mIds come from the base helper; an id with no matching view in the parent
            // is skipped.
            for (int i = 0; i < this.mCount; i++) {
                View view = constraintLayout.getViewById(this.mIds[i]);
                if (view != null) {
                    if (this.applyVisibility) {
                        view.setVisibility(visibility);
                    }
                    // Elevation is added to each view's existing translationZ rather than
                    // replacing it, so a view at 2 with helper elevation 4 ends at 6; zero or
                    // negative elevation adds nothing.
                    if (this.applyElevation && elevation > 0.0f) {
                        view.setTranslationZ(view.getTranslationZ() + elevation);
                    }
                }
            }
        }
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        // The base elevation is set first, then updateReferences from the base helper runs.
        updateReferences();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateReferences();
    }
}

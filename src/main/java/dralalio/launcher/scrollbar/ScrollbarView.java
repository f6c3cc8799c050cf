/*
 * Draws each section's label or icon stacked down a track, turns a touch height into a section
 * index, and pushes that choice into the shared ScrollbarController and its handle bubble.
 * setScrollbar must run first: every other method returns early or does nothing until a controller
 * is present. The controller's sections, trackRect, entryHeight and label measures are read here
 * for drawing and hit-testing. Touch writes activeSectionIndex, scrollState and the pending
 * section back into it. onSizeChanged keeps the controller's trackLength equal to the view width.
 */
package dralalio.launcher.scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.launcher.ActionModel;
import app.launcher.DiffBuilder;
import app.launcher.DiffGroup;
import app.launcher.ScrollbarController;
import dralalio.launcher.R;
import dralalio.launcher.ui.RubberBandLayout;

/**
 * The fast scrollbar beside the home list: it draws the letters of the list's sections on a track
 * and, when touched, jumps the list to the section under the finger.
 */
public class ScrollbarView extends RubberBandLayout {
    public ScrollbarController scrollbar;
    public boolean scrollbarEnabled = true;

    public ScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setScrollbar(ScrollbarController scrollbar) {
        this.scrollbar = scrollbar;
        // Adds the controller to the scroll info's listeners. Before layout getWidth returns 0,
        // and onSizeChanged then sets the real length.
        scrollbar.actionHost.scrollInfo.listeners.add(scrollbar);
        scrollbar.trackLength = getWidth();
        scrollbar.updateLayout();
    }

    public void setScrollbarEnabled(boolean enabled) {
        scrollbarEnabled = enabled;
        // Redraws so the labels appear or vanish at once.
        invalidate();
    }

    public int getTextColorOnWallpaper() {
        return getContext().getColor(R.color.home_text);
    }

    public int getTextShadowColorOnWallpaper() {
        return getContext().getColor(R.color.home_text_shadow);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size can change before a controller is attached, hence the null check.
        if (scrollbar != null) {
            scrollbar.trackLength = w;
            scrollbar.updateLayout();
        }
    }

    /**
     * The index of the section at this height of the track, or -1 off the track.
     */
    public int sectionAt(float y) {
        ScrollbarController s = scrollbar;
        // Returns -1 when there is no controller or no section, when entryHeight is not positive
        // (which also avoids dividing by zero), or when y is outside the half-open range from top
        // to bottom.
        if (s == null || s.sections.isEmpty() || s.entryHeight <= 0f || y < s.trackRect.top || y >= s.trackRect.bottom) {
            return -1;
        }
        // With top = 100, entryHeight = 20 and y = 145, (45 / 20) = 2.25 truncates to 2. The min
        // clamps to the last index if the track is taller than the sections.
        return Math.min(s.sections.size() - 1, (int) ((y - s.trackRect.top) / s.entryHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScrollbarController s = scrollbar;
        if (s == null || !scrollbarEnabled || s.sections.isEmpty()) {
            // Returning false leaves the touch unconsumed when there is nothing to scrub.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                int index = sectionAt(event.getY());
                if (index == -1) {
                    // An off-track DOWN returns false, so the view receives no further events in
                    // that gesture. An off-track MOVE is consumed but changes nothing, so a drag
                    // can leave the track and come back.
                    return event.getActionMasked() == MotionEvent.ACTION_MOVE;
                }
                s.isTouchActive = true;
                s.handleY = event.getY();
                // State changes and the jump happen only when the finger crosses into another
                // section, so moving within one section never repeats them.
                if (index != s.activeSectionIndex) {
                    DiffBuilder.Section section = s.sections.get(index);
                    s.activeSectionIndex = index;
                    s.pendingSection = section;
                    s.currentItem = section.group;
                    s.isSectionActive = true;
                    s.callback.setItemAnimatorEnabled(false);
                    s.scrollbarHandle.setCurrentSection(section);
                    // State 1 becomes 3 and scrolls right away. Any other state becomes 2 and
                    // leaves pendingSection for the controller to act on later.
                    if (s.scrollState == 1) {
                        s.scrollState = 3;
                        s.scrollToSection();
                    } else {
                        s.scrollState = 2;
                    }
                }
                // These run on every in-track DOWN or MOVE, so the handle follows the finger even
                // within one section.
                s.updateVisibility();
                s.updateHandlePosition();
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                s.isTouchActive = false;
                // Release and cancel end the touch in the same way.
                s.stopSectionScroll(true);
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScrollbarController s = scrollbar;
        if (s == null || !scrollbarEnabled) {
            return;
        }
        List<DiffBuilder.Section> sections = s.sections;
        for (int i = 0; i < sections.size(); i++) {
            DiffGroup group = sections.get(i).group;
            // The offset is the distance from the active section divided by the section count,
            // scaled by labelGap and subtracted from x. For example, with 10 sections, active 3
            // and i = 5, the input is 0.2.
            float bounce = s.computeBounce((i - s.activeSectionIndex) / (float) Math.max(1, sections.size())) * s.labelGap;
            // A section with an icon (home, settings) shows it in the letter's box instead of its name.
            Drawable icon = group instanceof ActionModel ? ((ActionModel) group).getDrawable() : null;
            if (icon != null) {
                int left = Math.round(s.trackRect.centerX() - s.labelWidth / 2f - bounce);
                // The icon is a square labelWidth on a side, placed labelY below the top of its
                // entry.
                int top = Math.round(s.trackRect.top + i * s.entryHeight + s.labelY);
                icon.setTint(s.labelPaint.getColor());
                icon.setBounds(left, top, left + Math.round(s.labelWidth), top + Math.round(s.labelWidth));
                icon.draw(canvas);
                continue;
            }
            CharSequence label = group.getLabel();
            if (label == null || label.length() == 0) {
                // A null or empty label falls back to a bullet, so every row still shows a mark.
                label = "\u2022";
            }
            float width = s.labelPaint.measureText(label, 0, label.length());
            float x = s.trackRect.centerX() - width / 2f - bounce;
            // Ascent is negative, so subtracting it moves the baseline down by the text's height
            // above the baseline, keeping the glyph inside its row.
            float y = s.trackRect.top + i * s.entryHeight + s.trackBottom - s.labelPaint.ascent();
            canvas.drawText(label, 0, label.length(), x, y, s.labelPaint);
        }
    }

    /**
     * The list's overscroll glow; the scrollbar's layout follows the pull instead.
     */
    public class EdgeEffectFactory extends RecyclerView.EdgeEffectFactory {
        @Override
        protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
            // The direction is ignored, and every edge gets a plain EdgeEffect.
            return new EdgeEffect(view.getContext());
        }
    }
}

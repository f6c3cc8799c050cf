/*
 * Draws the bubble as a circle filling the smaller side of the view, with the current section's
 * tinted icon or its centred label inside. setCurrentSection drives it: a non-null section shows
 * the view and a null one hides it, then a redraw is requested. onDraw reads only currentSection
 * and the two paints set up in the constructor.
 */
package dralalio.launcher.scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.launcher.ActionModel;
import app.launcher.DiffBuilder;
import app.launcher.ScrollInfo;
import dralalio.launcher.R;

/**
 * The bubble beside the fast scrollbar that shows the letter (or icon) of the section being touched.
 */
public class ScrollbarHandle extends View {
    public ScrollInfo scrollManager;
    public DiffBuilder.Section currentSection;
    private final Paint bubble = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScrollbarHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubble.setColor(0xff3d5afe);
        text.setColor(context.getColor(R.color.home_text));
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(context.getResources().getDimension(R.dimen.home_text_size));
        // Starts hidden, so nothing shows until a section is set.
        setVisibility(INVISIBLE);
    }

    public void setScrollManager(ScrollInfo scrollManager) {
        this.scrollManager = scrollManager;
    }

    public void setCurrentSection(DiffBuilder.Section section) {
        currentSection = section;
        setVisibility(section != null ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentSection == null) {
            return;
        }
        // The radius comes from the smaller side, so the circle always fits inside the view.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, bubble);
        Drawable icon = currentSection.group instanceof ActionModel ? ((ActionModel) currentSection.group).getDrawable() : null;
        if (icon != null) {
            // The icon's side equals the radius, half the bubble's diameter. For example, an
            // 80x100 view gives r = 40 and a 40 px icon at left 20, top 30.
            int side = Math.round(r);
            int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
            // The icon is tinted with the label colour, so icon sections and text sections match.
            icon.setTint(text.getColor());
            icon.setBounds(left, top, left + side, top + side);
            icon.draw(canvas);
            return;
        }
        CharSequence label = currentSection.group.getLabel();
        // Ascent is negative and descent positive, so subtracting half their sum from the centre
        // puts the middle of the glyph box on the centre line.
        canvas.drawText(label, 0, label.length(), getWidth() / 2f, getHeight() / 2f - (text.ascent() + text.descent()) / 2f, text);
    }
}

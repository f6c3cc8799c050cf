/*
 * Gives a frame a background shape with only its two top corners rounded, and routes colours into
 * that shape's fill through a public listener. The constructor builds the drawable, points
 * colorListener at its setFillColor, passes the background attribute to TopColorApplier with this
 * view, recycles the attribute array, and only then installs the drawable as the background.
 */
package dralalio.launcher.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import app.launcher.TopColorApplier;
import app.launcher.TopColorListener;

/**
 * A frame whose background has rounded top corners, filled with the colour of its
 * android:background attribute (TopColorApplier reads it).
 */
public class BackgroundRoundedTopView extends FrameLayout {
    public TopColorListener colorListener;

    public BackgroundRoundedTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sixteen dp in pixels: at density 2.0 the radius is 32 px.
        final float radius = 16 * getResources().getDisplayMetrics().density;
        final MaterialShapeDrawable background = new MaterialShapeDrawable(ShapeAppearanceModel.builder()
                .setTopLeftCornerSize(radius).setTopRightCornerSize(radius).build());
        colorListener = background::setFillColor;
        final TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.background});
        new TopColorApplier(this).invoke(attributes);
        attributes.recycle();
        setBackground(background);
    }
}

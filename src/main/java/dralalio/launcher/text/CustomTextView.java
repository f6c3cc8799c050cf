/*
 * Text view that, when constructed, reads the fontPath attribute from its XML attributes. It
 * replaces its typeface with the result the application's typeface resolver derives from the
 * current typeface and that attribute array.
 */
package dralalio.launcher.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import dralalio.launcher.R;
import dralalio.launcher.core.LauncherApplication;

public final class CustomTextView extends AppCompatTextView {
    private void resolveTypeface(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{R.attr.fontPath});
        Typeface typeface = getTypeface();
        setTypeface(LauncherApplication.Companion.getComponents(context).typefaceResolver.applyAttributes(typeface, array));
        // The styled attribute array is recycled only after the resolver has read it.
        array.recycle();
    }

    public CustomTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        resolveTypeface(context, attrs);
    }
}

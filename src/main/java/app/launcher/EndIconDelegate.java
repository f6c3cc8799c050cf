/*
 * Captures the layout, its context and its end-icon button, found by the text_input_end_icon id,
 * once at construction, and subclasses set up the password toggle against those fields.
 */
package app.launcher;

import android.content.Context;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Gives a text field's end icon its behaviour (Material keeps its own delegate package-private).
 */
public abstract class EndIconDelegate {
    public final TextInputLayout textInputLayout;
    public final Context context;
    public final CheckableImageButton endIconView;

    public EndIconDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
        this.context = textInputLayout.getContext();
        // findViewById returns null when the layout has no view with that id, so endIconView may
        // be null.
        this.endIconView = textInputLayout.findViewById(R.id.text_input_end_icon);
    }

    public abstract void setupPasswordToggle();
}

/*
 * Adds an eye icon to a TextInputLayout that switches its EditText between masked and plain text.
 * setupPasswordToggle sets the icon, its description and its click handler, then registers two
 * listeners. When an EditText is attached, the first listener makes the icon visible and
 * checkable, syncs its checked state and attaches the text watcher. When the end icon mode leaves
 * password toggle, the second listener masks the text again and detaches the watcher. Masking is
 * read from the transformation method rather than from a stored flag, so isMasked always follows
 * the field's current state.
 */
package app.launcher;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class PasswordVisibilityToggle extends EndIconDelegate {
    public final TextInputLayout.OnEditTextAttachedListener editTextAttachedListener;
    public final TextInputLayout.OnEndIconChangedListener endIconModeListener;
    public final TextWatcher textWatcher;

    /**
     * A missing EditText counts as unmasked, so callers then mark the icon as checked.
     */
    public static boolean isMasked(PasswordVisibilityToggle delegate) {
        EditText editText = delegate.textInputLayout.getEditText();
        return editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    public PasswordVisibilityToggle(TextInputLayout textInputLayout) {
        super(textInputLayout);
        this.textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Re-syncs the icon before each edit. Checked means the text is shown.
                PasswordVisibilityToggle toggle = PasswordVisibilityToggle.this;
                toggle.endIconView.setChecked(!PasswordVisibilityToggle.isMasked(toggle));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
        this.editTextAttachedListener = new TextInputLayout.OnEditTextAttachedListener() {
            @Override
            public void onEditTextAttached(TextInputLayout layout) {
                EditText editText = layout.getEditText();
                layout.setEndIconVisible(true);
                layout.setEndIconCheckable(true);
                PasswordVisibilityToggle toggle = PasswordVisibilityToggle.this;
                toggle.endIconView.setChecked(!PasswordVisibilityToggle.isMasked(toggle));
                // Removing before adding keeps the watcher registered only once, even if the same
                // EditText is attached again.
                editText.removeTextChangedListener(PasswordVisibilityToggle.this.textWatcher);
                editText.addTextChangedListener(PasswordVisibilityToggle.this.textWatcher);
            }
        };
        this.endIconModeListener = new TextInputLayout.OnEndIconChangedListener() {
            @Override
            public void onEndIconChanged(TextInputLayout layout, int previousMode) {
                EditText editText = layout.getEditText();
                // Leaving the password toggle mode hides the text again
                if (editText != null && previousMode == TextInputLayout.END_ICON_PASSWORD_TOGGLE) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editText.removeTextChangedListener(PasswordVisibilityToggle.this.textWatcher);
                }
            }
        };
    }

    @Override
    public void setupPasswordToggle() {
        this.textInputLayout.setEndIconDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(this.context, R.drawable.design_password_eye));
        this.textInputLayout.setEndIconContentDescription(this.textInputLayout.getResources().getText(R.string.password_toggle_content_description));
        this.textInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText = PasswordVisibilityToggle.this.textInputLayout.getEditText();
                if (editText == null) {
                    return;
                }
                // The cursor position is read before the switch and restored after it, unless it
                // is negative, which means there is no selection.
                int selectionEnd = editText.getSelectionEnd();
                if (PasswordVisibilityToggle.isMasked(PasswordVisibilityToggle.this)) {
                    editText.setTransformationMethod(null);
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if (selectionEnd >= 0) {
                    editText.setSelection(selectionEnd);
                }
            }
        });
        // The attach listener handles EditTexts that are set later. The check below covers one
        // that is already present.
        this.textInputLayout.addOnEditTextAttachedListener(this.editTextAttachedListener);
        this.textInputLayout.addOnEndIconChangedListener(this.endIconModeListener);
        EditText editText = this.textInputLayout.getEditText();
        // Password input types start out masked
        if (editText != null && (editText.getInputType() == InputType.TYPE_NUMBER_VARIATION_PASSWORD || editText.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD || editText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD || editText.getInputType() == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}

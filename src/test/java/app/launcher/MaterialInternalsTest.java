/*
 * Checks the Material corner path, the gamma-correct colour evaluator and the password toggle on a
 * real TextInputLayout under Robolectric. The toggle test depends on order: the edit text is added
 * before setup, and masking is read before and after a click on the end icon.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.ContextThemeWrapper;
import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.google.android.material.shape.ShapePath;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialInternalsTest {
    @Test
    public void cornerPathAndGammaEvaluator() {
        ShapePath path = new ShapePath();
        // With the arguments 90, 1 and 10, the arc must end at (10, 0) within 1e-4.
        new ArcShape().getCornerPath(path, 90, 1, 10);
        assertEquals(10f, path.endX, 1e-4f);
        assertEquals(0f, path.endY, 1e-4f);
        // The halfway point between black and white is 0xba (186) per channel, lighter than the
        // linear midpoint near 0x7f, because channels are blended in linear light.
        assertEquals(0xffbababa, GammaColorEvaluator.INSTANCE.evaluate(.5f, 0xFF000000, 0xFFFFFFFF));
        // Must match ArgbEvaluatorCompat exactly, including a translucent start colour.
        assertEquals(ArgbEvaluatorCompat.getInstance().evaluate(.3f, 0x80FF0000, 0xFF00FF00),
                GammaColorEvaluator.INSTANCE.evaluate(.3f, 0x80FF0000, 0xFF00FF00));
        assertEquals(1, StyleableAttrs.attrsSingle.length);
    }

    @Test
    public void passwordToggleFlipsTheMasking() {
        // Material widgets read theme attributes, so both views are built from a
        // MaterialComponents theme.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
        TextInputLayout layout = new TextInputLayout(context);
        TextInputEditText edit = new TextInputEditText(context);
        edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(edit);
        PasswordVisibilityToggle toggle = new PasswordVisibilityToggle(layout);
        // Setup on a password field starts masked. One click on the end icon unmasks it.
        toggle.setupPasswordToggle();
        assertTrue(PasswordVisibilityToggle.isMasked(toggle));
        toggle.endIconView.performClick();
        assertFalse(PasswordVisibilityToggle.isMasked(toggle));
    }
}

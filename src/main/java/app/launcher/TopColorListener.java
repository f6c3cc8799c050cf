/*
 * One abstract method, so an implementer can be a lambda.
 */
package app.launcher;

import android.content.res.ColorStateList;

/**
 * Told the colour of a view's rounded top.
 */
public interface TopColorListener {
    void onColorChanged(ColorStateList color);
}

/*
 * Abstract base class. The three views start null until assigned, and subclasses supply both
 * callbacks.
 */
package app.launcher;

import android.view.View;
import android.widget.CompoundButton;

/**
 * A row with a toggle box: ToggleClickListener syncs its target with its settings view, flips the
 * box and tells the row.
 */
public abstract class ToggleOwner {
    public View target;
    public View settings;
    public CompoundButton toggleBox;

    public abstract void onToggled(CompoundButton toggleBox);

    public abstract void notifyChanged();
}

/*
 * On click, copies the settings' enabled state to the target view, flips the toggle box, then
 * notifies the owner of the toggle and of the change, in that order.
 */
package app.launcher;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final ToggleOwner owner;


    public ToggleClickListener(ToggleOwner owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        owner.target.setEnabled(owner.settings.isEnabled());

        owner.toggleBox.toggle();
        owner.onToggled(owner.toggleBox);
        owner.notifyChanged();
    }
}

/*
 * Extends LauncherView with a subtitle view found once by id in the constructor. findViewById
 * gives null when the layout lacks that id.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

/**
 * A row holder with a title, a subtitle and an icon.
 */
public class SwitchHolder extends LauncherView {
    public final TextView subtitleView;

    public SwitchHolder(ActionHost host, HolderListener listener, View view, boolean bindListeners) {
        super(host, listener, view, bindListeners, false);
        this.subtitleView = view.findViewById(R.id.subtitleView);
    }
}

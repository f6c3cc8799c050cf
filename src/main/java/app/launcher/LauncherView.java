/*
 * Holds the title and icon views of an inflated row and reads or sets its icon drawable; a second
 * constructor takes a bit mask that can override bindListeners.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlinx.coroutines.Job;

/**
 * The holder of a row with a title and an icon.
 */
public class LauncherView extends HomeItemAdapter.BaseHolder {
    public final TextView titleView;
    public final ImageView iconView;
    public Job iconJob;

    public LauncherView(ActionHost host, HolderListener listener, View view, boolean bindListeners, boolean variant) {
        super(host, listener, view, bindListeners);
        this.titleView = (TextView) view.findViewById(R.id.titleView);
        // Both views are looked up by id and are null when the layout lacks them, which is why the
        // icon methods check iconView first.
        this.iconView = (ImageView) view.findViewById(R.id.iconView);
    }

    // Bit 8 of the mask means bindListeners takes its default, true.
    public LauncherView(ActionHost host, HolderListener listener, View view, boolean bindListeners, boolean variant, int mask) {
        // For example, mask 8 with bindListeners false still passes true, while mask 0 passes the
        // argument unchanged.
        this(host, listener, view, (mask & 8) != 0 ? true : bindListeners, variant);
    }

    public Drawable getIcon() {
        return iconView != null ? iconView.getDrawable() : null;
    }

    public void setIcon(Drawable icon) {
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }

    public void onIconLoaded(Drawable icon) {
        setIcon(icon);
    }
}

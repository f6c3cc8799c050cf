/*
 * Shows the dialog host of its stored dialog state, anchored at the clicked row's item view,
 * whenever its preference is clicked.
 */
package app.launcher;

import android.view.View;

public final class ClickHandler implements Preference.OnClickListener {

public final DialogHost.DialogState dialogState;

@Override
public final boolean onClick(Preference pref, PreferenceAdapter.ViewHolder holder) {
	View view = holder.itemView;
	dialogState.host.showAt(view);
	return false;
}

public ClickHandler(DialogHost.DialogState state) {
	dialogState = state;
}
}

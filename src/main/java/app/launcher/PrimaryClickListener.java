/*
 * Opens the location confirmation dialog from the weather card: a click launches
 * confirmLocationDialog through the repository's host.
 */
package app.launcher;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The weather card's place row: opens the place chooser.
 */
public final class PrimaryClickListener implements View.OnClickListener {
    public final WeatherCardBinder binder;

    public PrimaryClickListener(WeatherCardBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View v) {
        final ActionHost host = binder.owner.repository.getDependencies();
        // The activity is held weakly, so the running job does not keep it alive.
        CoroutineHelper.launch(host, null, 0, ConfirmDialogJobKt.confirmLocationDialog(binder.owner.repository,
                new WeakReference<>((BaseActivity) host.activity)), 3, null);
    }
}

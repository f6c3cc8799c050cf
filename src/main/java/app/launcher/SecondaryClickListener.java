/*
 * Each click builds and shows a new SettingsHolder from the binder owner's repository
 * dependencies, so nothing is kept between clicks.
 */
package app.launcher;

import android.view.View;

/**
 * The weather card's units row: opens the units chooser.
 */
public final class SecondaryClickListener implements View.OnClickListener {
    public final WeatherCardBinder binder;
    public final MessageDialogView card;

    public SecondaryClickListener(WeatherCardBinder binder, MessageDialogView card) {
        this.binder = binder;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        new SettingsHolder(binder.owner.repository.getDependencies()).show();
    }
}

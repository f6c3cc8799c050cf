package dralalio.launcher.settings;

import androidx.activity.ComponentActivity;

import app.launcher.FunctionMarker;
import app.launcher.LazyTask;

/**
 * Supplies the activity's own view model store, so the view model survives configuration changes.
 */
public final class StoreProvider extends LazyTask implements FunctionMarker {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        return this.activity.getViewModelStore();
    }

    public StoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}

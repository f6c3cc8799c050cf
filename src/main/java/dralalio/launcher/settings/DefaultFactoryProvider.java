package dralalio.launcher.settings;

import androidx.activity.ComponentActivity;

import app.launcher.FunctionMarker;
import app.launcher.LazyTask;
import app.launcher.SavedStateFactory;

/**
 * Supplies the view model factory to ViewModelLazy, which calls it on first access.
 */
public final class DefaultFactoryProvider extends LazyTask implements FunctionMarker {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        ComponentActivity activity = this.activity;
        // Requesting the factory before the activity has an application, that is before onCreate,
        // is rejected.
        if (activity.getApplication() == null) {
            throw new IllegalStateException("Your activity is not yet attached to the Application instance. You can't request ViewModel before onCreate call.");
        }
        // Create the default factory once and reuse it
        if (activity.mDefaultFactory == null) {
            // Intent extras seed the saved state defaults; a null intent gives none.
            activity.mDefaultFactory = new SavedStateFactory(activity.getApplication(), activity,
                    activity.getIntent() != null ? activity.getIntent().getExtras() : null);
        }
        return activity.mDefaultFactory;
    }

    public DefaultFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}

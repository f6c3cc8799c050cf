/*
 * Supplies the activity's default ViewModel factory through a no-argument function, so a lazily
 * created view model gets its factory only when first resolved.
 */
package dralalio.launcher.settings;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultFactoryProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        ComponentActivity activity = this.activity;
        // Fails fast when called before the activity has an application, the state in which no
        // default factory can be handed out.
        if (activity.getApplication() == null) {
            throw new IllegalStateException("Your activity is not yet attached to the Application instance. You can't request ViewModel before onCreate call.");
        }
        return activity.getDefaultViewModelProviderFactory();
    }

    public DefaultFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}

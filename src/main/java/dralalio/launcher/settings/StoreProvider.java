/*
 * Supplies the activity's ViewModelStore through a no-argument function, so a lazily created view
 * model is stored in and reused from that activity's store.
 */
package dralalio.launcher.settings;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StoreProvider extends Lambda implements Function0 {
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

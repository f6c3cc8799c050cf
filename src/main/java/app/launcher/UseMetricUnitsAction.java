/*
 * A function that takes a collection holding exactly one Boolean and stores it as the metric-units
 * preference when it differs from the holder's current setting, returning Unit.
 */
package app.launcher;

import java.util.Collection;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UseMetricUnitsAction extends Lambda implements Function1 {
    public final SettingsHolder owner;

    public UseMetricUnitsAction(SettingsHolder owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public Object invoke(Object value) {
        Collection collection = (Collection) value;
        boolean isSingle = collection.size() == 1;

        // An empty or multi-element collection throws IllegalArgumentException; an element that is
        // not a Boolean fails the cast.
        if (!isSingle) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        boolean useMetric = ((Boolean) CollectionsKt.first(collection)).booleanValue();
        SettingsHolder holder = owner;
        // An unchanged value skips the preference write.
        if (useMetric != holder.useMetricUnits) {
            ContextExtKt.putBoolean(holder.launcher
                    .preferences
                    , "dralalio.launcher.key.USE_METRIC_UNITS", useMetric);
        }
        return Unit.INSTANCE;
    }
}

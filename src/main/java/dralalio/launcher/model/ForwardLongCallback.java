/*
 * Stores a timestamp and acts as a one-argument function. Given a TickListener, it calls onTick
 * with that stored value and returns Unit.
 */
package dralalio.launcher.model;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.launcher.TickListener;
import kotlin.Unit;

public final class ForwardLongCallback extends Lambda implements Function1 {
    @Override
    public Object invoke(Object value) {
        ((TickListener)value).onTick(timeMillis);
        return Unit.INSTANCE;
    }
    public final long timeMillis;

    public ForwardLongCallback(long timeMillis) {
        super(1);
        this.timeMillis = timeMillis;
    }
}

/*
 * A shared singleton function that calls onStop on the TickListener it is given and returns Unit.
 */
package dralalio.launcher.model;

import kotlin.jvm.functions.Function1;
import app.launcher.ReflectiveMemberInfo;
import app.launcher.TickListener;
import kotlin.Unit;

public final class OnStopFunction extends ReflectiveMemberInfo implements Function1 {
    public static final OnStopFunction INSTANCE = new OnStopFunction();

    @Override
    public Object invoke(Object value) {
        ((TickListener) value).onStop();
        return Unit.INSTANCE;
    }

    public OnStopFunction() {
        // Arity 1, the TickListener owner and the JVM signature "onStop()V" describe a method that
        // takes no arguments and returns void.
        super(1, TickListener.class, "onStop", "onStop()V", 0);
    }

}

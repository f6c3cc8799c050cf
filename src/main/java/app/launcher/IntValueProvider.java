/*
 * A singleton function that returns the current TimeSource value's numericValue, cast to int and
 * boxed.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;

public final class IntValueProvider implements Function0 {
    public static final Function0 INSTANCE = new IntValueProvider();

    @Override
    public final Object invoke() {
        return Integer.valueOf((int) TimeSource.current.getValue().numericValue());
    }
}

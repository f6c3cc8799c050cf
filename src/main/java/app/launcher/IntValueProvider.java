package app.launcher;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class IntValueProvider implements Function0 {
    public static final Function0 INSTANCE = new IntValueProvider();

    @Override
    public final Object invoke() {
        List monthsForYear = Month.ALL;

        // Returns the current time point's numeric value, narrowed to int by the cast.
        return Integer.valueOf((int) ((TimePoint) TimeSource.current.getValue()).numericValue());
    }
}

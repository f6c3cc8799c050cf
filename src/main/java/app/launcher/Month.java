package app.launcher;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The months of a year, in calendar order.
 */
public enum Month {
    JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER;

    public static final List<Month> ALL = Collections.unmodifiableList(Arrays.asList(values()));
}

/*
 * Mutable holder. Both codes stay 0, outside the 1-based range, until they are set.
 */
package app.launcher;

/**
 * A stroke's join and cap styles, as 1-based codes.
 */
public class StyleOptions {
    public int joinStyle;
    public int capStyle;
}

/*
 * Lists the dispatch case numbers 1 to 7; index i holds i + 1.
 */
package app.launcher;

/**
 * The case table of MessageBase.dispatch: method n answers case n.
 */
public final class MethodSwitchMap {
    public static final int[] METHOD_CASES = {1, 2, 3, 4, 5, 6, 7};
}

package app.launcher;

/**
 * Two values kept together.
 */
public final class StringPair<A, B> {
    public final A first;
    public final B second;

    public StringPair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}

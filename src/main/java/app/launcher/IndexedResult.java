package app.launcher;

/**
 * Result that also reports an integer index through getIndex.
 */
public interface IndexedResult<R> extends ResultBase<R> {
    int getIndex();
}

/*
 * A Kotlin Function type that also reports an integer index through getIndex.
 */
package app.launcher;

import kotlin.Function;

public interface IndexedResult<R> extends Function<R> {
    int getIndex();
}

package app.launcher;

import kotlin.jvm.functions.Function1;

/**
 * A Function1 whose error type is always ErrorType.
 */
public interface ResultCallback<T> extends Function1<T, ErrorType> {
}

package app.launcher;

/**
 * A one-argument function: the Kotlin Function1 under the name the launcher's code uses.
 */
public interface Callback<P, R> extends kotlin.jvm.functions.Function1<P, R> {
}

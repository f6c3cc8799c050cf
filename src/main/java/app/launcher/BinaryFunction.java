/*
 * Subtype of Kotlin's Function2 that adds no members of its own.
 */
package app.launcher;

public interface BinaryFunction<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R> {
}

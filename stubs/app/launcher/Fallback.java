// Stand-in for Google DataTransport (not served here): the rule that picks the input of the next
// try of a retried operation.
package app.launcher;

public interface Fallback<TInput, TResult> {
}

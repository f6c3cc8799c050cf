// Stand-in for Google DataTransport (not served here): one call of a retried operation.
package app.launcher;

public interface Attempt<TInput, TResult, TException extends Throwable> {
    TResult apply(TInput input) throws TException;
}

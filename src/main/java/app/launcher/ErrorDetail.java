/*
 * A BaseError that also carries a retry count, a timestamp in milliseconds, a source and a detail
 * string, all set once in the constructor.
 */
package app.launcher;

public final class ErrorDetail extends BaseError {
  public final int retryCount;
  public final long timestampMillis;
  public final String source;
  public final String detail;

  public ErrorDetail(int code, String message, int retryCount, long timestampMillis, String source, String detail) {
    super(code, message);
    this.retryCount = retryCount;
    this.timestampMillis = timestampMillis;
    this.source = source;
    this.detail = detail;
  }
}

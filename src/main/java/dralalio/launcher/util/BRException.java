/*
 * A checked exception that keeps a billing response code and sorts it into retryable and network
 * failures.
 */
package dralalio.launcher.util;

/**
 * A failed billing request, with the billing library's response code.
 */
public final class BRException extends Exception {
    /**
     * Set once in the constructor.
     */
    public final int responseCode;

    public BRException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    /**
     * Service timeout (-3), service disconnected (-1), service unavailable (2) and error (6) may
     * pass when tried again.
     */
    public boolean isRetryable() {
        return responseCode == -3 || responseCode == -1 || responseCode == 2 || responseCode == 6;
    }

    /**
     * Logs the failure without stopping the caller.
     */
    public void logError() {
        app.launcher.ErrorLogger.log(this);
    }

    public boolean isNetworkError() {
        // The same as the retryable codes, except for error (6).
        return responseCode == -3 || responseCode == -1 || responseCode == 2;
    }
}

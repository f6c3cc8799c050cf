/*
 * Reads the response code and debug message out of a billing Bundle, accepting missing or wrongly
 * typed entries instead of throwing; each wrong type is logged through logWarn under the caller's
 * tag.
 */
package app.launcher;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;

/**
 * Reads the response code and debug message out of a Play billing bundle.
 */
public final class BillingUtils {
    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * A missing code counts as OK; a code that is not an Integer counts as an error.
     */
    public static int getResponseCode(Bundle bundle, String tag) {
        final Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return BillingClient.BillingResponseCode.OK;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        logWarn(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        // For example, a Long stored under RESPONSE_CODE fails the Integer check, so it lands here
        // and reads as ERROR.
        return BillingClient.BillingResponseCode.ERROR;
    }

    public static String getDebugMessage(Bundle bundle, String tag) {
        final Object message = bundle.get("DEBUG_MESSAGE");
        // A missing message and a wrongly typed one both give an empty string, so callers never
        // get null.
        if (message == null) {
            return "";
        }
        if (message instanceof String) {
            return (String) message;
        }
        logWarn(tag, "Unexpected type for debug message: " + message.getClass().getName());
        return "";
    }
}

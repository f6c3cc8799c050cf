/*
 * Two BillingResult values built once when the class loads, for code that needs a plain success or
 * a generic internal error without building one each time.
 */
package app.launcher;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * The fixed results of the billing client's bundle checks.
 */
public final class BillingResults {
    public static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    public static final BillingResult ERROR = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR)
            .setDebugMessage("An internal error occurred.").build();
}

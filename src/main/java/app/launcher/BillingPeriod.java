/*
 * Three billing periods: monthly, yearly and lifetime, with no attached data.
 */
package app.launcher;

public enum BillingPeriod {
    MONTHLY,
    YEARLY,
    LIFETIME
}

/*
 * Only the exact texts P1M and P1Y and the empty text are known, and null or any other period,
 * such as P3M, maps to null.
 */
package app.launcher

/**
 * The billing term of a plan from the store's subscription period (ISO 8601); a one-time
 * purchase has none.
 */
object SkuPeriods {
    @JvmStatic
    fun periodOf(period: String?): BillingPeriod? = when (period) {
        "P1M" -> BillingPeriod.MONTHLY
        "P1Y" -> BillingPeriod.YEARLY
        "" -> BillingPeriod.LIFETIME
        else -> null
    }
}

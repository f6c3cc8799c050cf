package app.launcher

/**
 * The three plans of the paywall: a value (a sku, or its details) for the monthly, yearly and
 * one-time (lifetime) plan.
 */
class PlanTriple<T>(@JvmField val monthly: T, @JvmField val yearly: T, @JvmField val lifetime: T)

// Stand-in for the launcher's billing repository over Google Play's billing service, which is not
// rebuilt here. Its store reports no purchase, so the licence state it sets stays unpaid. The one
// way to the paid state is reportVerifiedPurchaseForTest, a call that only tests make.
package app.launcher

import androidx.annotation.VisibleForTesting

class BillingRepository(@JvmField val host: ActionHost) {
    /** The skus of the purchases the store reports, with whether each passed the purchase check. */
    private val purchases = LinkedHashMap<String, Boolean>()

    /**
     * Sets the licence state from the store's purchases: only a verified one unlocks Pro. A change
     * is told to DialogHost's listeners.
     */
    fun refreshPurchases() {
        host.dialogHost.setProUnlocked(purchases.containsValue(true))
    }

    /**
     * Tests only: the store reports a purchase of the lifetime plan that the purchase check
     * verified, and the state is set from it as after a real purchase.
     */
    @VisibleForTesting
    fun reportVerifiedPurchaseForTest() {
        purchases[LIFETIME_SKU] = true
        refreshPurchases()
    }

    companion object {
        const val LIFETIME_SKU = "pro_lifetime"
    }
}

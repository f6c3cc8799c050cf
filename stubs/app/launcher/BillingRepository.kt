// Stand-in for the launcher's billing repository over Google Play's billing service, which is not
// rebuilt here. Its store reports the plans it is asked for, with prices it computes from the skus,
// and no purchase; a billing flow launched through it ends as the store reports a cancelled
// purchase. The purchase check goes to the purchase-check server stand-in (PurchaseCheckServer),
// which always refuses. So the licence state it sets stays unpaid: the one way to the paid state
// is reportVerifiedPurchaseForTest, a call that only tests make.
package app.launcher

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.VisibleForTesting
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import dralalio.launcher.R
import dralalio.launcher.backend.model.common.CheckSkuRequest
import dralalio.launcher.util.BRException
import dralalio.launcher.util.ServerConnectionException
import java.io.IOException
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class BillingRepository(@JvmField val host: ActionHost) {
    /** Told when the paywall's inputs change (a purchase checked, a flow ended). */
    interface StateListener {
        fun onStateChanged()
    }

    /** Told when the store's purchase dialog closes. */
    interface SubscriptionListener {
        fun onDialogClosed(status: SkuState)
    }

    /** Whether the store connection is up; the stand-in's store is always reachable. */
    class StoreConnection {
        /**
         * Unlike the Play BillingClient, which is ready only once startConnection has succeeded,
         * this store is ready from construction on, and refreshState only sets it true again.
         */
        var isReady = true
            private set

        fun refreshState() {
            isReady = true
        }
    }

    /** The paywall's view of the purchase check. */
    class PaywallInfo {
        @JvmField var isFetching = false
        @JvmField var verificationFailed = false
        @JvmField var verificationRunning = false
    }

    /** A plan offer that replaces the default skus until [Schedule.resubscribeAt]. */
    class SkuConfig(@JvmField val overrideSkuPair: PlanTriple<String>?, @JvmField val schedule: Schedule)

    class Schedule(@JvmField val resubscribeAt: Long)

    /** A purchase the store reports: its plan, and whether the purchase check verified it. */
    class StorePurchase(@JvmField val plan: Plan, @JvmField var verified: Boolean)

    class Plan(@JvmField val sku: String)

    val context: Context get() = host.context
    val client = StoreConnection()
    val connection get() = client
    val paywallInfo = PaywallInfo()

    /** A purchase is still to be made: Pro is not unlocked. */
    val skipNextAvailable: Boolean get() = !host.dialogHost.state.isPro

    private val purchases = ArrayList<StorePurchase>()
    private val results = ResultSource(host)
    private val stateListeners = ArrayList<StateListener>()
    private val subscriptionListeners = ArrayList<SubscriptionListener>()

    /** The response code of the last billing flow; null while none ended. */
    private var lastFlowResult: Int? = null
    private var lastFlowSku: String? = null

    fun addListener(listener: StateListener) {
        stateListeners += listener
        if (listener is SubscriptionListener) subscriptionListeners += listener
    }

    fun removeListener(listener: StateListener) {
        stateListeners -= listener
        if (listener is SubscriptionListener) subscriptionListeners -= listener
    }

    /** The entitlement is read from the store on each start (tests let it end before their purchase). */
    @JvmField
    val startRefresh: Job = host.launch {
        FirstRunFlagSaver(results).saveFlag()
        refreshPurchases()
    }

    fun notifyStateChanged() {
        for (listener in ArrayList(stateListeners)) listener.onStateChanged()
    }

    fun getDefaultSkuPair(): PlanTriple<String> = PlanTriple(MONTHLY_SKU, YEARLY_SKU, LIFETIME_SKU)

    fun defaultPlan(): Plan = Plan(LIFETIME_SKU)

    /** The store reports no special offer. */
    fun loadSkuDetails(): SkuConfig? = null

    fun currentPurchase(): StorePurchase? = purchases.lastOrNull()

    /**
     * The store's details of the given skus of one kind (subscriptions or one-time), its prices
     * computed from the monthly one; skus it does not sell are left out.
     */
    suspend fun querySkuDetails(skus: List<String>, subscription: Boolean): List<SkuDetails> {
        if (!client.isReady) {
            throw BRException(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "The store is not connected")
        }
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        return skus.distinct().mapNotNull { sku ->
            val months = when (sku) {
                MONTHLY_SKU -> 1
                YEARLY_SKU -> 10
                LIFETIME_SKU -> 25
                else -> return@mapNotNull null
            }
            val period = when (sku) {
                MONTHLY_SKU -> "P1M"
                YEARLY_SKU -> "P1Y"
                else -> ""
            }
            if (period.isNotEmpty() != subscription) return@mapNotNull null
            // Play returns the prices set for each product, in the buyer's currency. Here each
            // price is in US dollars: the monthly price times a fixed count, so the yearly sku
            // gives 10 × 1,990,000 = 19,900,000 micros, formatted as $19.90.
            val micros = MONTHLY_PRICE_MICROS * months
            SkuDetails(JSONObject()
                .put("productId", sku)
                .put("type", if (subscription) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP)
                .put("price", format.format(micros / 1_000_000.0))
                .put("price_amount_micros", micros)
                .put("price_currency_code", "USD")
                .put("subscriptionPeriod", period)
                .put("title", sku)
                .toString())
        }
    }

    /**
     * Sends the purchase check to the purchase-check server that the setting names (this machine);
     * a refusal or an unreachable server throws.
     */
    fun execute(request: Request): Response {
        val server = PurchaseCheckServer.start(context.getString(R.string.purchase_check_host))
        val local = request.newBuilder()
            .url(request.url.newBuilder().scheme("http").host(server.host).port(server.port).build())
            .build()
        val response = try {
            http.newCall(local).execute()
        } catch (e: IOException) {
            throw ServerConnectionException(e.message ?: "The purchase check could not be reached")
        }
        if (!response.isSuccessful) {
            response.close()
            throw ServerConnectionException("The purchase check refused: " + response.code)
        }
        return response
    }

    /**
     * Opens the store's purchase dialog for [details]. The store reports the purchase as cancelled:
     * the listeners hear the dialog close and the result is told in a toast.
     */
    suspend fun launchBillingFlow(activity: Activity, details: SkuDetails, oldSku: String?) {
        if (!client.isReady) {
            throw BRException(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "The store is not connected")
        }
        host.dialogHost.state.pending = true
        // Play's launchBillingFlow shows its dialog over the activity and reports the result later
        // to the purchases listener. Here the activity and oldSku are ignored, and USER_CANCELED
        // goes to the subscription listeners before this call returns.
        onPurchasesUpdated(details.sku, BillingClient.BillingResponseCode.USER_CANCELED)
    }

    private fun onPurchasesUpdated(sku: String, responseCode: Int) {
        lastFlowSku = sku
        lastFlowResult = responseCode
        host.dialogHost.state.pending = false
        val status = getSubscriptionStatus()
        status.confirmed = true
        for (listener in ArrayList(subscriptionListeners)) listener.onDialogClosed(status)
        host.launch { showResultToast() }
    }

    /** Whether the last billing flow bought a monthly plan; throws the store's error if it failed. */
    suspend fun isMonthly(): Boolean {
        // Play reports OK for a completed purchase, but onPurchasesUpdated here is only ever given
        // USER_CANCELED. So after any flow this throws that code, with no flow yet it throws
        // ERROR, and it never returns true.
        val code = lastFlowResult ?: throw BRException(BillingClient.BillingResponseCode.ERROR, "No purchase")
        if (code != BillingClient.BillingResponseCode.OK) {
            throw BRException(code, "The purchase did not complete")
        }
        return lastFlowSku == MONTHLY_SKU
    }

    /** The subscription state the store's purchases give. */
    fun getSubscriptionStatus(): SkuState {
        val subscription = purchases.lastOrNull { it.plan.sku != LIFETIME_SKU }
        val active = subscription?.verified == true
        return SkuState(
            subscribed = subscription != null,
            isActive = active,
            isPro = active,
            isExpired = false,
            canResubscribe = subscription != null && !active
        )
    }

    /** Shows the state of the purchase: the result of the last flow is kept on the view. */
    fun applyPending(view: View?, pending: Boolean) {
        host.dialogHost.state.pending = pending
        for (listener in ArrayList(stateListeners)) listener.onStateChanged()
    }

    /**
     * Sends each purchase the store reports that is not yet verified through the purchase check,
     * then has the entitlement resolved from the verified ones (ResultSource): a change is told to
     * DialogHost's listeners.
     */
    suspend fun refreshPurchases() {
        for (purchase in purchases.filter { !it.verified }) {
            paywallInfo.verificationRunning = true
            purchase.verified = try {
                val body = host.json.encodeToString(CheckSkuRequest.serializer(), CheckSkuRequest(purchase.plan.sku, 464.toString()))
                withContext(Dispatchers.IO) {
                    execute(Request.Builder().url(CHECK_SKU_URL).post(body.toRequestBody(ApiClient.jsonMediaType)).build()).close()
                }
                true
            } catch (e: ServerConnectionException) {
                false
            }
            paywallInfo.verificationRunning = false
        }
        results.dispatchListeners(purchases)
        for (purchase in purchases) results.store.write(purchase.plan.sku, purchase.verified)
    }

    /** Tests only: the store reports a purchase of [sku] that no check has verified yet. */
    @VisibleForTesting
    fun reportPurchaseForTest(sku: String) {
        purchases += StorePurchase(Plan(sku), false)
    }

    /**
     * Tests only: the store reports a purchase of the lifetime plan that the purchase check
     * verified, and the state is set from it as after a real purchase.
     */
    @VisibleForTesting
    fun reportVerifiedPurchaseForTest() {
        purchases += StorePurchase(Plan(LIFETIME_SKU), true)
        results.monitor.currentState.set(true)
        host.dialogHost.setProUnlocked(true)
    }

    companion object {
        const val MONTHLY_SKU = "pro_monthly"
        const val YEARLY_SKU = "pro_yearly"
        const val LIFETIME_SKU = "pro_lifetime"
        const val MONTHLY_PRICE_MICROS = 1_990_000L
        const val CHECK_SKU_URL = "https://shop.example/api/check-sku"
        private val http = OkHttpClient()
    }
}

/** What the store says of the user's subscription. */
class SkuState(
    @JvmField val subscribed: Boolean,
    @JvmField val isActive: Boolean,
    @JvmField val isPro: Boolean,
    @JvmField val isExpired: Boolean,
    @JvmField val canResubscribe: Boolean
) {
    @JvmField
    var confirmed = false
}

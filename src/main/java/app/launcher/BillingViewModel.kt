/*
 * Works out which paywall screen to show and drives the purchase flow for a billing view.
 * updateState derives a PaywallState from the billing repository, remote config flags and this
 * object's own flags, then pushes it to the view; the repository listener callbacks also route
 * into it. A purchase goes through purchaseSku, which either runs CheckSkuJob (a server check,
 * then the billing flow) or first fetches SKU details with SkuFetchJob and replays the pending SKU
 * afterwards. The flags isBuying, isVerifying and skusLoaded are written by both jobs and read by
 * updateState, so every change to them is followed by an updateState call.
 */
package app.launcher

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import dralalio.launcher.R
import dralalio.launcher.backend.model.common.CheckSkuRequest
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.util.BRException
import dralalio.launcher.util.ServerConnectionException

import com.android.billingclient.api.SkuDetails

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Manages paywall/billing UI state.
 */
class BillingViewModel(
    @JvmField val host: ActionHost,
    val view: ViewCallback,
    val context: HostActivity
) : BillingRepository.StateListener, BillingRepository.SubscriptionListener {
    /**
     * setState receives each state computed by updateState; checkSku is awaited by CheckSkuJob
     * after the server check succeeds and before the billing flow opens.
     */
    interface ViewCallback {
        fun setState(state: PaywallState)
        suspend fun checkSku()
    }

    enum class PaywallState {
        NONE,
        BUYING,
        SHOW_RESUBSCRIBE,
        VIEW_SUB_MONTHLY_OR_YEARLY,
        VIEW_SUB_ONLY_YEARLY,
        VIEW_BUY_SUB_AND_IAP,
        VIEW_ALL_PLANS,
        SHOW_PRO_UNLOCKED,
        WAITING_FOR_CONNECTION,
        VERIFICATION_RUNNING,
        VERIFICATION_FAILED,
        BILLING_CLIENT_NOT_READY
    }

    val billingRepo: BillingRepository = host.billingRepo
    val connectivity = host.connectivity
    @JvmField val settings = host.remoteConfig

    /**
     * The default pair is the fallback whenever the override pair or one of its entries is null,
     * in both purchases and fetches.
     */
    @JvmField val defaultSkuPair = billingRepo.getDefaultSkuPair()
    @JvmField val overrideSkuPair = billingRepo.loadSkuDetails()?.overrideSkuPair
    /**
     * Filled by SkuFetchJob and keyed by SKU id; purchaseSku can only start a purchase for a SKU
     * found here.
     */
    @JvmField val skuDetailsById: HashMap<String, SkuDetails> = HashMap()

    /**
     * Only one fetch runs at a time, because loadSkuDetails cancels the previous job before
     * starting a new one.
     */
    var pendingFetchJob: Job? = null
    /**
     * Recorded by purchaseSku so that a purchase can be replayed after SKU details arrive or the
     * connection returns.
     */
    var pendingSku: String? = null
    @JvmField var hasAllPlans = false
    var skusLoaded = false
    var isBuying = false
    var isVerifying = false
    var isBillingReady: Boolean = true

    init {
        val details = billingRepo.loadSkuDetails()
        if (details != null) {
            // Purchases are disabled once the scheduled time has passed.
            context.lifecycleScope.launch {
                // For example, with resubscribeAt 10 s ahead, delta is 10000 and the coroutine
                // waits that long; if the time has already passed, delta is at most zero and the
                // flag is cleared without waiting.
                val delta = details.schedule.resubscribeAt - System.currentTimeMillis()
                if (delta > 0L) {
                    delay(delta)
                }
                isBillingReady = false
            }
        }
    }

    override fun onStateChanged() {
        updateState()
    }

    /**
     * isBuying is only reset for a confirmed status; otherwise it keeps its value and BUYING can
     * still be chosen.
     */
    override fun onDialogClosed(status: SkuState) {
        if (status.confirmed) {
            isBuying = false
        }
        updateState()
    }

    fun purchaseDefaultSku() {
        val sku = overrideSkuPair?.lifetime ?: defaultSkuPair.lifetime
        purchaseSku(sku)
    }

    fun purchaseOverrideSku() {
        val sku = overrideSkuPair?.monthly ?: defaultSkuPair.monthly
        purchaseSku(sku)
    }

    fun loadSkuDetails() {
        // Once a fetch has produced details, later calls do nothing.
        if (skusLoaded) return
        // Null entries are dropped, so when no override pair is stored only the default SKUs are
        // queried.
        val subscriptionSkus = listOfNotNull(
            defaultSkuPair.yearly,
            defaultSkuPair.monthly,
            overrideSkuPair?.yearly,
            overrideSkuPair?.monthly
        )
        val lifetimeSkus = listOfNotNull(
            defaultSkuPair.lifetime,
            overrideSkuPair?.lifetime
        )
        pendingFetchJob?.cancel()
        pendingFetchJob = context.launch {
            SkuFetchJob.run(this@BillingViewModel, lifetimeSkus, subscriptionSkus)
        }
    }

    /**
     * The first matching check wins. For example, if the client is ready, nothing is fetching and
     * verification has failed, the result is VERIFICATION_FAILED even when hasAllPlans is true.
     */
    fun updateState() {
        val state = if (!billingRepo.client.isReady) {
            // The connection is asked to refresh before the not-ready state is reported.
            billingRepo.connection.refreshState()
            PaywallState.BILLING_CLIENT_NOT_READY
        } else {
            val paywallInfo = billingRepo.paywallInfo
            when {
                paywallInfo.isFetching || isVerifying -> PaywallState.WAITING_FOR_CONNECTION
                paywallInfo.verificationFailed -> PaywallState.VERIFICATION_FAILED
                paywallInfo.verificationRunning -> PaywallState.VERIFICATION_RUNNING
                hasAllPlans -> PaywallState.VIEW_ALL_PLANS
                else -> {
                    LauncherApplication.DEBUG
                    val subState = subscriptionStatus()
                    // For example, canResubscribe true, isActive false and isExpired false gives
                    // SHOW_RESUBSCRIBE ahead of every later branch.
                    val resubscribe = subState.canResubscribe && !subState.isActive && !subState.isExpired

                    when {
                        resubscribe -> PaywallState.SHOW_RESUBSCRIBE
                        !subState.isPro && !billingRepo.skipNextAvailable -> PaywallState.SHOW_PRO_UNLOCKED
                        isBuying -> PaywallState.BUYING
                        shouldShowYearlyOnly() -> PaywallState.VIEW_SUB_ONLY_YEARLY
                        shouldShowMonthly() -> PaywallState.VIEW_SUB_MONTHLY_OR_YEARLY
                        else -> PaywallState.VIEW_BUY_SUB_AND_IAP
                    }
                }
            }
        }
        view.setState(state)
    }

    fun purchaseSku(sku: String) {
        if (!isBillingReady) {
            val appContext: Context = host.appContext
            appContext.showToast(R.string.restore_billing_failed, appContext, 0)
            return
        }
        // Set before branching so that both the fetch path and the offline path can replay this
        // SKU later.
        pendingSku = sku
        ActionHost.markPurchase(context)

        val skuDetails = skuDetailsById[sku]
        if (skusLoaded && skuDetails != null) {
            // While the host flags report a purchase in progress, this returns without touching
            // isBuying.
            if (host.flags.isPurchasing()) return
            isBuying = true
            updateState()
            context.launch {
                CheckSkuJob.run(this@BillingViewModel, sku, skuDetails)
            }
        } else if (connectivity.isOnline()) {
            Toast.makeText(context, context.getString(R.string.restore_billing_failed), 0).show()
            loadSkuDetails()
        } else {
            // Offline: isVerifying makes updateState pick WAITING_FOR_CONNECTION; this branch
            // itself does not clear the flag after the wait.
            context.launch {
                isVerifying = true
                updateState()
                connectivity.waitForConnection()
            }
        }
    }

    fun shouldShowMonthly(): Boolean {
        // Comparing with true treats a missing (null) config value as false.
        if (settings.getBoolean("show_monthly_sub") == true) {
            return true
        }
        LauncherApplication.DEBUG
        return false
    }

    fun shouldShowYearlyOnly(): Boolean {
        if (settings.getBoolean("only_show_sub_plan") == true) {
            return true
        }
        LauncherApplication.DEBUG
        return false
    }

    fun subscriptionStatus(): SkuState {
        return billingRepo.getSubscriptionStatus()
    }

    private object SkuFetchJob {
        suspend fun run(
            viewModel: BillingViewModel,
            lifetimeSkus: List<String>,
            subscriptionSkus: List<String>
        ) {
            retry {
                fetchSkuDetails(viewModel, lifetimeSkus, subscriptionSkus)
            }
            // An empty result leaves skusLoaded false, so a later loadSkuDetails call will fetch
            // again.
            if (viewModel.skuDetailsById.isNotEmpty()) {
                viewModel.skusLoaded = true
            }
            // isVerifying is cleared whether or not details arrived, which ends the waiting state
            // started by the offline purchase path.
            viewModel.isVerifying = false
            viewModel.updateState()
            // Resume a purchase that was requested before the details were available.
            viewModel.pendingSku?.takeIf { viewModel.skusLoaded }?.let { viewModel.purchaseSku(it) }
        }

        private suspend fun fetchSkuDetails(
            viewModel: BillingViewModel,
            lifetimeSkus: List<String>,
            subscriptionSkus: List<String>
        ) {
            try {
                // The second argument is false for the one-time (lifetime) SKUs and true for the
                // subscription SKUs.
                val lifetimeDetails = viewModel.billingRepo.querySkuDetails(lifetimeSkus, false)
                val subscriptionDetails = viewModel.billingRepo.querySkuDetails(subscriptionSkus, true)
                for (details in lifetimeDetails + subscriptionDetails) {
                    viewModel.skuDetailsById[details.sku] = details
                }
            } catch (e: BRException) {
                if (e.isRetryable) {
                    viewModel.connectivity.waitForConnection()
                }
                throw e
            }
        }
    }

    /**
     * A server check must succeed before the billing flow is launched; both failure paths either
     * give up or wait for a connection and replay pendingSku.
     */
    private object CheckSkuJob {
        suspend fun run(viewModel: BillingViewModel, sku: String, skuDetails: SkuDetails) {
            val requestJson = viewModel.host.json.encodeToString(
                CheckSkuRequest.serializer(),
                CheckSkuRequest(sku, 464.toString())
            )
            val body = requestJson.toRequestBody(ApiClient.jsonMediaType)
            val request = Request.Builder()
                .url("https://shop.example/api/check-sku")
                .post(body)
                .build()
            try {
                // The response is closed straight away, so only whether execute throws decides the
                // path taken.
                withContext(Dispatchers.IO) {
                    viewModel.billingRepo.execute(request).close()
                }
            } catch (e: ServerConnectionException) {
                // When the failure happens while online, the error dialog is shown (unless the
                // activity is destroyed) and the purchase is abandoned. When offline, the code
                // waits for a connection and then retries the purchase.
                if (viewModel.connectivity.isOnline()) {
                    if (!viewModel.context.isDestroyed) {
                        viewModel.host.dialogManager.show { builder -> ErrorDialogBuilder.build(builder) }
                    }
                    viewModel.isBuying = false
                    viewModel.updateState()
                    return
                }
                viewModel.isBuying = false
                viewModel.isVerifying = true
                viewModel.updateState()
                viewModel.connectivity.waitForConnection()
                viewModel.isVerifying = false
                // purchaseSku reruns this whole job, server check included, when the details are
                // still loaded.
                viewModel.pendingSku?.let { viewModel.purchaseSku(it) }
                viewModel.updateState()
                return
            }

            // Runs after the server check succeeds and before the analytics event and the billing
            // flow.
            viewModel.view.checkSku()
            viewModel.host.analytics.logEvent("pro_purchase_flow_open")
            try {
                viewModel.billingRepo.launchBillingFlow(viewModel.context, skuDetails, null)
            } catch (e: BRException) {
                // A non-retryable error while online ends the purchase. Every other case waits for
                // a connection and replays the purchase.
                if (!e.isRetryable && viewModel.connectivity.isOnline()) {
                    viewModel.isBuying = false
                    viewModel.updateState()
                    return
                }
                viewModel.isBuying = false
                viewModel.isVerifying = true
                viewModel.updateState()
                viewModel.connectivity.waitForConnection()
                viewModel.isVerifying = false
                viewModel.pendingSku?.let { viewModel.purchaseSku(it) }
                viewModel.updateState()
            }
        }

        /**
         * Fills the dialog shown when the server check fails while online: title, message and a
         * single OK button.
         */
        private object ErrorDialogBuilder {
            fun build(builder: ConfirmationDialog.Builder) {
                builder.setTitle(R.string.security_check_failed)
                builder.setMessageResource(R.string.server_connection_failed)
                builder.setButtonResources(R.string.dialog_ok)
            }
        }
    }
}

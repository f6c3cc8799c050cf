/*
 * Builds a FrameLayout root that holds the paywall, with a splash view above it. It creates a
 * BillingViewModel and registers it with the billing repository for the activity's lifetime, then
 * loads the store's plans and the current state. The view model reports back through setState,
 * which maps each PaywallState either to binding the plan view or to a status message that hides
 * the title and action. retry is a separate helper that reruns a billing call on retryable errors.
 */
package app.launcher

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import dralalio.launcher.R
import dralalio.launcher.util.BRException
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * The paywall: the plans with the store's prices; choosing one starts its purchase. Opened from
 * the settings Pro row and from each "Get Pro" offer.
 */
class HostActivity : BaseActivity(), BillingViewModel.ViewCallback, PurchaseHost {
    /**
     * Set in onCreate; setState and the click callbacks must not run before that.
     */
    lateinit var viewModel: BillingViewModel
    private lateinit var root: FrameLayout
    private lateinit var paywall: ErrorCardPresenter

    override val dialogHost: BillingRepository get() = components.billingRepo
    /**
     * Builds a new weak reference on every read, so paywall must already be set.
     */
    override val viewRef: WeakReference<View> get() = WeakReference(paywall.rootView)
    override val pending: Boolean get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = FrameLayout(this)
        setContentView(root)
        viewModel = BillingViewModel(components, this, this)
        paywall = ErrorCardPresenter(this)
        paywall.callback = object : BaseLayoutHolder.ClickCallback {
            // The action shows the yearly plan, the title the one-time one.
            override fun onPrimaryClick() = viewModel.purchaseSku(viewModel.overrideSkuPair?.yearly ?: viewModel.defaultSkuPair.yearly)

            override fun onSecondaryClick() = viewModel.purchaseDefaultSku()
        }
        root.addView(paywall.rootView)
        // The splash with its caution shows over the paywall first, for three seconds at least.
        val splash = SplashScreen(this)
        // Added after the paywall, so as a later child of the FrameLayout it draws on top.
        root.addView(splash.rootView)
        splash.onLayoutReady()
        launch { splash.runSplash() }
        // The listener is registered before loading starts, so the results reach the view model.
        // onDestroy removes it again, so the repository holds no listener after the activity is
        // gone.
        components.billingRepo.addListener(viewModel)
        viewModel.loadSkuDetails()
        viewModel.updateState()
    }

    override fun onDestroy() {
        components.billingRepo.removeListener(viewModel)
        super.onDestroy()
    }

    override val container: ViewGroup get() = root

    /**
     * Plan states bind the paywall and hide the message. NONE only hides the message and leaves
     * the title and action as they are. Every other state shows its string and hides the title and
     * action.
     */
    override fun setState(state: BillingViewModel.PaywallState) {
        val message = when (state) {
            BillingViewModel.PaywallState.VIEW_SUB_MONTHLY_OR_YEARLY,
            BillingViewModel.PaywallState.VIEW_SUB_ONLY_YEARLY,
            BillingViewModel.PaywallState.VIEW_BUY_SUB_AND_IAP,
            BillingViewModel.PaywallState.VIEW_ALL_PLANS -> {
                paywall.bind()
                null
            }
            BillingViewModel.PaywallState.NONE -> null
            BillingViewModel.PaywallState.BUYING -> R.string.pro_state_buying
            BillingViewModel.PaywallState.SHOW_RESUBSCRIBE -> R.string.pro_state_resubscribe
            BillingViewModel.PaywallState.SHOW_PRO_UNLOCKED -> R.string.pro_state_unlocked
            BillingViewModel.PaywallState.WAITING_FOR_CONNECTION -> R.string.pro_state_waiting
            BillingViewModel.PaywallState.VERIFICATION_RUNNING -> R.string.pro_state_verifying
            BillingViewModel.PaywallState.VERIFICATION_FAILED -> R.string.security_check_failed
            BillingViewModel.PaywallState.BILLING_CLIENT_NOT_READY -> R.string.pro_state_not_ready
        }
        // The paywall must have a content view; the !! throws otherwise.
        val content = paywall.getContentView()!!
        content.visibility = if (message == null) View.GONE else View.VISIBLE
        message?.let { content.setText(it) }
        // This method never makes the title or action visible again, except for the resubscribe
        // case below.
        if (message != null) {
            paywall.titleView.visibility = View.GONE
            paywall.actionView!!.visibility = View.GONE
        }
        // This runs after the hiding above, so the action comes back as a resubscribe button while
        // the title stays hidden. Each call sets a fresh click listener.
        if (state == BillingViewModel.PaywallState.SHOW_RESUBSCRIBE) {
            // Buys the plan of the purchase the store reports again.
            paywall.actionView!!.visibility = View.VISIBLE
            paywall.actionView!!.setText(R.string.pro_resubscribe)
            paywall.actionView!!.setOnClickListener {
                // The flow runs in the activity's coroutine scope and gets the activity both
                // directly and through a weak reference.
                launch { PurchaseFlow(this@HostActivity, WeakReference(this@HostActivity)).run() }
            }
        }
    }

    /**
     * Only switches the screen to the buying message.
     */
    override suspend fun checkSku() {
        setState(BillingViewModel.PaywallState.BUYING)
    }
}

/**
 * Runs [block] again while it fails with a billing error that may pass when tried again, three
 * times at most; the last error is logged.
 */
suspend fun retry(block: suspend () -> Unit) {
    // A success returns at once. A non-retryable error is logged and ends the loop. A retryable
    // one fails attempts 1 and 2 silently and is logged on attempt 3. There is no pause between
    // attempts.
    for (attempt in 1..3) {
        try {
            block()
            return
        } catch (e: BRException) {
            if (!e.isRetryable || attempt == 3) {
                ErrorLogger.log(e)
                return
            }
        }
    }
}

/*
 * Drives the paid tier of the home screen through the same search field a user types into. It
 * checks that typed commands never grant Pro and that only the test payment helper does. It also
 * checks that the paywall shows the store's prices but a chosen plan never ends as Pro. Each test
 * gets a fresh home activity and its component host from the constructor, and the init block marks
 * the network online before any test body runs. Typed commands, dialog buttons and the paywall
 * activity are chained through the main looper, which each step idles so the next step sees the
 * result.
 */
package dralalio.launcher

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.launcher.DialogHost
import app.launcher.DialogHostState
import app.launcher.HostActivity
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaidTierTest {
    /**
     * Built once per test instance, so every test starts from a freshly started home screen with
     * one app named Mail; host is that activity's component holder, which every helper below
     * reads.
     */
    private val home: HomeActivity = TestApps.startHome(RuntimeEnvironment.getApplication(), "Mail")
    private val host = home.components

    init {
        // The device is online.
        val manager = home.getSystemService(ConnectivityManager::class.java)
        // Gives the active network the internet capability, so code that checks connectivity
        // before reaching the store treats the device as online.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /** Types [command] in the search field and presses the action key, as a user does. */
    private fun type(command: String) {
        // Opening the search first makes the input field active; the idle at the end runs the
        // posted work, so the command's dialog or preference change is already visible to the
        // caller.
        host.searchManager.open()
        val field = home.findViewById<EditText>(R.id.searchInput)
        field.setText(command)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the preference the button command writes, with false as the default when the command
     * never took effect.
     */
    private fun googleButtonReplaced() = host.prefs.getBoolean("dralalio.launcher.key.GOOGLE_BUTTON", false)

    /**
     * Null when no dialog is in the container, so comparing it with a title also checks that a
     * dialog is showing.
     */
    private fun dialogTitle() = home.container.findViewById<TextView>(R.id.title)?.text?.toString()

    /** The gated command offers Pro; "Get Pro", then "See plans" open the paywall, which shows the store's plans. */
    private fun openPaywall(): HostActivity {
        type("/niagarabutton")
        // The first click hits the Pro-required dialog's button; the idle lets the following
        // dialog inflate before the second click, which starts the paywall.
        home.container.findViewById<TextView>(R.id.positiveButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        home.container.findViewById<TextView>(R.id.positiveButton).performClick()
        // Robolectric records the started activity but does not launch it, so the intent is taken
        // from the home's record and built by hand; settle then waits until the plan title is
        // shown, that is until the store's plans arrived.
        val opened: Intent = shadowOf(home).nextStartedActivity
        val paywall = Robolectric.buildActivity(HostActivity::class.java, opened).setup().get()
        TestApps.settle { paywall.findViewById<TextView>(R.id.pro_title).isShown }
        return paywall
    }

    @Test
    fun onlyTheTestCallOpensTheGatesAndTheListenersHearIt() {
        val heard = ArrayList<Boolean>()
        // Records the Pro value of every state the dialog host announces, so the list shows both
        // how many changes happened and what they were.
        host.dialogHost.addListener(DialogHost.Listener { state: DialogHostState -> heard += state.isPro })
        // None of these typed commands may grant Pro or announce a state change; the last one is
        // gated, so the loop must end on the Pro-required dialog.
        for (command in listOf("/pro0", "/restorepurchases", "/refreshpurchases", "/niagarabutton")) {
            type(command)
        }
        assertFalse(googleButtonReplaced())
        assertEquals(home.getString(R.string.pro_required_title), dialogTitle())
        assertTrue(host.flags.isRefreshDisabled)
        assertEquals(emptyList<Boolean>(), heard)

        // Closes the Pro-required dialog before paying, so the container is empty again when the
        // command is retried.
        host.dialogManager.popBack()
        TestApps.pay(host)
        // Paying yields exactly one announcement, with Pro true, and it lifts the refresh block
        // that held while unpaid.
        assertEquals(listOf(true), heard)
        assertFalse(host.flags.isRefreshDisabled)
        type("/niagarabutton")
        assertTrue(googleButtonReplaced())
    }

    @Test
    fun thePaywallShowsTheStorePricesAndAChosenPlanIsRefusedByThePurchaseCheck() {
        val paywall = openPaywall()
        val oneTime = paywall.findViewById<TextView>(R.id.pro_title).text.toString()
        val yearly = paywall.findViewById<TextView>(R.id.action).text.toString()
        // The store's prices reach the views as the store gave them: the one-time plan in the
        // title view and the yearly subscription in the action view, each as a label, a line break
        // and the price text.
        assertEquals("Pay once\n\$49.75 / once", oneTime)
        assertEquals("Subscribe\n\$19.90 / year, renews until cancelled", yearly)

        // Choosing the yearly plan must not grant Pro: the purchase check refuses it and shows its
        // failure dialog, whose title settle waits for.
        paywall.findViewById<TextView>(R.id.action).performClick()
        TestApps.settle { paywall.container.findViewById<TextView>(R.id.title) != null }
        assertEquals(paywall.getString(R.string.security_check_failed), paywall.container.findViewById<TextView>(R.id.title).text.toString())
        assertFalse(host.dialogHost.license.isPro)
    }

    @Test
    fun aReportedPurchaseIsRefusedByTheCheckAndBuyingAgainEndsUnpaidWithItsToast() {
        // The start read the store and saved the first-run flag.
        TestApps.settle { host.prefs.contains(FIRST_RUN_KEY) }
        assertTrue(host.prefs.getBoolean(FIRST_RUN_KEY, false))
        val heard = ArrayList<Boolean>()
        // The purchase is reported before the listener is added, so only the refresh below can be
        // heard; the listener records the license as it stands at each billing-state change.
        host.billingRepo.reportPurchaseForTest("pro_yearly")
        host.billingRepo.addListener(object : app.launcher.BillingRepository.StateListener {
            override fun onStateChanged() { heard += host.dialogHost.license.isPro }
        })
        type("/refreshpurchases")
        TestApps.settle { heard.isNotEmpty() }
        // Exactly one change, and the license was still not Pro when it was heard: a reported
        // purchase alone does not pass the check.
        assertEquals(listOf(false), heard)

        val paywall = openPaywall()
        val action = paywall.findViewById<TextView>(R.id.action)
        // Buying through the paywall again ends with the billing error toast, and the license
        // stays unpaid.
        action.performClick()
        val failed = paywall.getString(R.string.msg_error_billing)
        TestApps.settle { ShadowToast.showedToast(failed) }
        assertTrue(ShadowToast.showedToast(failed))
        assertFalse(host.dialogHost.license.isPro)
    }

    private companion object {
        /**
         * Preference key under which the start saves its first-run flag.
         */
        const val FIRST_RUN_KEY = "dralalio.launcher.key.BPixDkGG9H"
    }
}

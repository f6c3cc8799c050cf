package dralalio.launcher

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.launcher.DialogHost
import app.launcher.DialogHostState
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaidTierTest {
    private val home: HomeActivity = TestApps.startHome(RuntimeEnvironment.getApplication(), "Mail")
    private val host = home.components

    /** Types [command] in the search field and presses the action key, as a user does. */
    private fun type(command: String) {
        host.searchManager.open()
        val field = home.findViewById<EditText>(R.id.searchInput)
        field.setText(command)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun googleButtonReplaced() = host.prefs.getBoolean("dralalio.launcher.key.GOOGLE_BUTTON", false)

    private fun dialogTitle() = home.container.findViewById<TextView>(R.id.title)?.text?.toString()

    @Test
    fun onlyTheTestCallOpensTheGatesAndTheListenersHearIt() {
        val heard = ArrayList<Boolean>()
        host.dialogHost.addListener(DialogHost.Listener { state: DialogHostState -> heard += state.isPro })
        for (command in listOf("/pro0", "/restorepurchases", "/refreshpurchases", "/niagarabutton")) {
            type(command)
        }
        assertFalse(googleButtonReplaced())
        assertEquals(home.getString(R.string.pro_required_title), dialogTitle())
        assertTrue(host.flags.isRefreshDisabled)
        assertEquals(emptyList<Boolean>(), heard)

        host.dialogManager.popBack()
        host.billingRepo.reportVerifiedPurchaseForTest()
        assertEquals(listOf(true), heard)
        assertFalse(host.flags.isRefreshDisabled)
        type("/niagarabutton")
        assertTrue(googleButtonReplaced())
    }
}

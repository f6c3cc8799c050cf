/*
 * Exercises the launcher's dialog manager inside a real HomeActivity. Dialogs are configured
 * through builder lambdas, drawn into the activity's container view and driven by clicks and Back
 * presses. After every action the tests call settle, so work posted to the main looper runs before
 * the views are checked. They then check what is shown and which listeners or awaited results
 * fired, and in what order.
 */
package dralalio.launcher

import android.content.Intent
import android.os.Looper
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.ConfirmationDialog
import app.launcher.addRow
import app.launcher.negativeButton
import app.launcher.okShortcut
import app.launcher.DismissReason
import dralalio.launcher.ui.HomeActivity
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * setup drives the activity through create, start and resume, so its components and its dialog
     * container exist before any test body runs.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
    private val dialogs = home.components.dialogManager

    /**
     * Runs the main-looper tasks that fall due within the next two seconds of Robolectric's clock;
     * no real time passes.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Looks only inside the activity's dialog container, and fails with a NullPointerException
     * when the view is absent.
     */
    private fun shownText(id: Int) = home.container.findViewById<TextView>(id)!!

    @Test
    fun confirmationReportsTheButtonThatClosedIt() {
        val heard = ArrayList<Any>()
        // showAndAwait suspends until the dialog closes, so it runs in a coroutine launched on the
        // activity. Its result is appended after anything the listeners add.
        home.launch {
            heard += dialogs.showAndAwait {
                it.titleText = "Delete?"
                it.setButtonResources(android.R.string.ok)
                // The content text and its listener end up on the negative button. That is why the
                // click below records "negative" before the awaited reason NEGATIVE arrives.
                it.setContent(android.R.string.cancel) { _, _ -> heard += "negative" }
            }
        }
        settle()
        assertEquals("Delete?", shownText(R.id.title).text.toString())
        shownText(R.id.negativeButton).performClick()
        settle()
        assertEquals(listOf("negative", DismissReason.NEGATIVE), heard)
        assertFalse(dialogs.isDialogShown())
        // Closing removes the dialog's views from the container instead of only hiding them.
        assertEquals(0, home.container.childCount)
    }

    @Test
    fun contentRowFromAResourceRunsTheGivenListener() {
        val heard = ArrayList<Any>()
        dialogs.show {
            it.titleText = "Screen security"
            // Called in its static Builder form. The resource's text appears on the negative
            // button, and a click there runs the listener exactly once.
            ConfirmationDialog.Builder.setContentResource(it, android.R.string.cancel, { _, _ -> heard += "content"; Unit }, 0)
        }
        settle()
        assertEquals("Cancel", shownText(R.id.negativeButton).text.toString())
        shownText(R.id.negativeButton).performClick()
        settle()
        assertEquals(listOf("content"), heard)
    }

    @Test
    fun backClosesTheTopDialogBeforeTheActivity() {
        val closed = ArrayList<DismissReason>()
        // Two dialogs are stacked, with "second" on top.
        for (title in listOf("first", "second")) {
            dialogs.show {
                it.titleText = title
                it.setOnDialogClosedListener { _, reason -> closed += reason }
            }
        }
        settle()
        // Back closes only the top dialog, and its listener reports NEUTRAL; "first" stays shown.
        // The second Back closes "first", and the activity is still not finishing.
        home.onBackPressed()
        settle()
        assertEquals(listOf(DismissReason.NEUTRAL), closed)
        assertEquals("first", shownText(R.id.title).text.toString())
        home.onBackPressed()
        settle()
        assertFalse(dialogs.isDialogShown())
        assertFalse(home.isFinishing)
        // Only a third Back, with no dialog left, reaches the activity and finishes it.
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun selectionSheetReportsThePickedRowAndButtonsJustClose() {
        val picked = ArrayList<Any?>()
        val report = object : Function1<Collection<*>, Unit> {
            override fun invoke(selection: Collection<*>) {
                picked.addAll(selection)
            }
        }
        val pressed = object : Function1<Any?, Unit> {
            override fun invoke(view: Any?) {
                picked += "button"
            }
        }
        // Two rounds on fresh sheets: round 0 picks a row, round 1 presses the button.
        for (round in 0..1) {
            dialogs.showSheet {
                it.titleText = "Font"
                it.addRow("a", customTitle = "Alpha")
                it.addRow("b", customTitle = "Beta")
                it.selectItem("a")
                it.okShortcut(onClick = report)
                it.negativeButton(android.R.string.cancel, pressed)
            }
            settle()
            val list = home.container.findViewById<RecyclerView>(R.id.list)!!
            // Positions 0 and 1 are the Alpha and Beta rows, and position 2 is the negative button
            // shown as a row. All three must be laid out, or the !! throws.
            val rows = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            assertEquals("Beta", rows[1].findViewById<TextView>(R.id.title)!!.text.toString())
            // "a" was preselected, so Alpha's checkbox starts checked.
            assertTrue(rows[0].findViewById<CompoundButton>(R.id.checkbox)!!.isChecked)
            // Round 0 taps Beta: the ok shortcut reports the selection at once as ["b"], with "a"
            // replaced rather than added, and the sheet closes. Round 1 taps the button row, which
            // runs only its listener and closes the sheet.
            rows[if (round == 0) 1 else 2].performClick()
            settle()
            assertFalse(dialogs.isDialogShown())
        }
        // Across both rounds the report ran once and the button once, in that order.
        assertEquals(listOf("b", "button"), picked)
    }
}

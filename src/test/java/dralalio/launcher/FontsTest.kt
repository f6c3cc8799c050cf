/*
 * Checks that the font manager's typeface reaches the home screen's text. By default that is the
 * bundled font; after the user picks the Android entry in the font picker sheet, it is the system
 * default. The pick writes the choice to preferences and causes the home screen to be created
 * again. The test therefore reads the settings row label through home.components.activity, which
 * then refers to the new activity, and waits for it with TestApps.settle.
 */
package dralalio.launcher

import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.text.CustomTextView
import dralalio.launcher.ui.HomeActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FontsTest {
    private val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
    private val fonts = home.components.fontManager

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Test
    fun bundledFontReachesTheTextViews() {
        // Loaded the same way the app's resources resolve it, so the same Typeface instance can be
        // compared by identity.
        val bundled = ResourcesCompat.getFont(home, R.font.manrope_bold)
        assertNotNull(bundled)
        // Before any pick, the regular face is the very bundled Typeface object, and a fresh
        // CustomTextView takes it too.
        assertSame(bundled, fonts.typefaceSet.regular)
        assertSame(bundled, CustomTextView(home, null).typeface)
    }

    /** The home row of the launcher's settings: its label as the shown home screen has it. */
    private fun homeLabel(): TextView? {
        val shown = home.components.activity as HomeActivity
        // Reads through components.activity instead of this test's own activity, so after
        // recreation the label comes from the new screen. The result is null until the row is
        // attached.
        return TestApps.rowShowing(shown.findViewById(R.id.recyclerView), home.getString(R.string.quick_action_settings))
            ?.findViewById(R.id.titleView)
    }

    @Test
    fun pickedFontTypeIsStoredAndUsed() {
        TestApps.settle { homeLabel() != null }
        assertSame(fonts.typefaceSet.regular, homeLabel()!!.typeface)
        fonts.openFontPicker(home.components)
        // Polled up to 100 times. Each pass advances the virtual clock two seconds and sleeps 10
        // ms of real time so the background listing can finish; the loop stops once adapter
        // position 0 is laid out.
        var list: RecyclerView? = null
        // The font files are listed off the main thread before the sheet shows.
        for (i in 0 until 100) {
            settle()
            list = home.container.findViewById(R.id.list)
            if (list?.findViewHolderForAdapterPosition(0) != null) break
            Thread.sleep(10)
        }
        val android = list!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Android", android.findViewById<TextView>(R.id.title)!!.text.toString())
        android.performClick()
        settle()
        assertFalse(home.components.dialogManager.isDialogShown())
        // Picking the first row stores 0 under FONT_TYPE. The default of -1 would show that
        // nothing was stored.
        assertEquals(0, home.components.preferences.getInt("dralalio.launcher.key.FONT_TYPE", -1))
        assertEquals("Android", fonts.fontName)
        assertSame(Typeface.DEFAULT, fonts.typefaceSet.regular)
        // The home screen is made again, its texts in the picked font.
        TestApps.settle { home.components.activity !== home && homeLabel() != null }
        assertSame(Typeface.DEFAULT, homeLabel()!!.typeface)
    }
}

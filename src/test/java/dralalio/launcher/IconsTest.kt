/*
 * Checks the home list's icons. An app installed after start must show a BitmapHolderDrawable at
 * the icon pack loader's size and get a cached icon in the database. A recycled row must keep the
 * icon of the item it was bound to last. Both tests poll with TestApps.settle until icons appear,
 * and the second test calls the adapter's binding directly to rebind a row while another app's
 * icon load is still running.
 */
package dralalio.launcher

import android.graphics.drawable.Drawable
import android.os.Process
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.BaseItem
import app.launcher.BitmapHolderDrawable
import app.launcher.LauncherView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IconsTest {
    @Test
    fun addedAppIsListedWithItsRenderedIcon() {
        val app = RuntimeEnvironment.getApplication()
        // Starting with no apps means Mail arrives only after the home screen is up.
        val home = TestApps.startHome(app)
        // The system tells the launcher through its LauncherApps callback.
        TestApps.install(app, "com.example.mail", "Mail")
        var icon: Drawable? = null
        // Each poll scans the visible children for a row titled Mail and stores its drawable; the
        // loop ends once that drawable exists.
        TestApps.settle {
            val list = home.findViewById<RecyclerView>(R.id.recyclerView)
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.titleView)?.text?.toString() == "Mail" }
            icon = row?.findViewById<ImageView>(R.id.iconView)?.drawable
            icon != null
        }
        val host = home.components
        assertTrue(icon is BitmapHolderDrawable)
        // The drawable's width must equal the size a fresh icon pack loader renders at.
        assertEquals(host.iconShapeManager.createIconPackLoader().iconSizePx, icon!!.intrinsicWidth)
        // Cache entries are keyed by package, activity class and the serial of the user running
        // this process.
        val entry = host.database.getCacheStorage()
            .findEntry("com.example.mail", "com.example.mail.MainActivity", host.userManager.getSerial(Process.myUserHandle()))
        assertNotNull(entry.icon)
    }

    @Test
    fun aRowBoundAgainWhileAnotherAppsIconLoadsKeepsItsOwnIcon() {
        val app = RuntimeEnvironment.getApplication()
        val home = TestApps.startHome(app, "Alarm", "Books", "Camera", "Drive", "Email", "Files", "Gallery", "Health",
            "Images", "Journal", "Keep", "Lens", "Maps", "News", "Office", "Photos", "Quotes", "Radio")
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = home.components.navigator.homeAdapter
        fun row(title: String) = adapter.items.indexOfFirst { it is BaseItem && it.item.title == title }
        fun item(position: Int) = (adapter.items[position] as BaseItem).item
        // Alarm must be in the adapter with its icon loaded and its row shown before its view
        // holder can be reused.
        TestApps.settle { row("Alarm") >= 0 && item(row("Alarm")).hasIcon && TestApps.rowShowing(list, "Alarm") != null }
        val alarm = row("Alarm")
        // The last app is below the screen, so its icon has not been loaded yet.
        val radio = row("Radio")
        assertFalse(item(radio).hasIcon)
        // A fast scroll binds Alarm's row to Radio, then back to Alarm before Radio's icon is loaded.
        val holder = list.getChildViewHolder(TestApps.rowShowing(list, "Alarm")!!) as LauncherView
        adapter.bindViewHolder(holder, radio)
        // The job for Radio's icon is kept here because the next bind may replace iconJob.
        val radioLoad = holder.iconJob!!
        adapter.bindViewHolder(holder, alarm)
        TestApps.settle { radioLoad.isCompleted }
        // Once Radio's load has finished, the holder must still show Alarm's icon, so a late
        // result from an earlier bind must not overwrite it.
        assertSame(item(alarm).icon, holder.iconView.drawable)
    }
}

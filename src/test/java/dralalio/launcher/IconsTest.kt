package dralalio.launcher

import android.graphics.drawable.Drawable
import android.os.Process
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.BitmapHolderDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
        val home = TestApps.startHome(app)
        // The system tells the launcher through its LauncherApps callback.
        TestApps.install(app, "com.example.mail", "Mail")
        var icon: Drawable? = null
        TestApps.settle {
            val list = home.findViewById<RecyclerView>(R.id.recyclerView)
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.titleView)?.text?.toString() == "Mail" }
            icon = row?.findViewById<ImageView>(R.id.iconView)?.drawable
            icon != null
        }
        val host = home.components
        assertTrue(icon is BitmapHolderDrawable)
        assertEquals(host.iconShapeManager.createIconPackLoader().iconSizePx, icon!!.intrinsicWidth)
        val entry = host.database.getCacheStorage()
            .findEntry("com.example.mail", "com.example.mail.MainActivity", host.userManager.getSerial(Process.myUserHandle()))
        assertNotNull(entry.icon)
    }
}

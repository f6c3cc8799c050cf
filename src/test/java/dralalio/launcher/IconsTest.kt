package dralalio.launcher

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.Process
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.BitmapHolderDrawable
import dralalio.launcher.ui.HomeActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IconsTest {
    @Test
    fun addedAppIsListedWithItsRenderedIcon() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        // The system tells the launcher through its LauncherApps callback.
        TestApps.install(app, "com.example.mail", "Mail")
        var icon: Drawable? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val list = home.findViewById<RecyclerView>(R.id.recyclerView)
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.titleView)?.text?.toString() == "Mail" }
            icon = row?.findViewById<ImageView>(R.id.iconView)?.drawable
            if (icon != null) break
            Thread.sleep(10)
        }
        val host = home.components
        assertTrue(icon is BitmapHolderDrawable)
        assertEquals(host.iconShapeManager.createIconPackLoader().iconSizePx, icon!!.intrinsicWidth)
        val entry = host.database.getCacheStorage()
            .findEntry("com.example.mail", "com.example.mail.MainActivity", host.userManager.getSerial(Process.myUserHandle()))
        assertNotNull(entry.icon)
    }
}

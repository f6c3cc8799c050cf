package dralalio.launcher

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.AdaptiveIconShapeManager
import dralalio.launcher.icon.ApplyIconPackActivity
import dralalio.launcher.ui.HomeActivity
import java.io.File
import java.io.StringReader
import java.nio.file.Paths
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.XmlResourceParserImpl
import org.robolectric.shadows.ShadowPackageManager
import org.robolectric.shadows.ShadowToast
import org.xml.sax.InputSource

/** The system's document picker as a test stands it in: the name and size of one .ttf document. */
class FontDocuments : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
        MatrixCursor(arrayOf("_display_name", "_size")).apply { addRow(arrayOf<Any>("Test Sans.ttf", 708920L)) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class LookTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun rowIcon(home: HomeActivity, label: String): Drawable? {
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.titleView)?.text?.toString() == label }
            ?.findViewById<ImageView>(R.id.iconView)?.drawable
    }

    private fun centre(d: Drawable?): Int {
        val bitmap = AdaptiveIconShapeManager.toBitmap(d) ?: return 0
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    /** An installed icon pack: its appfilter maps Mail's activity to a red drawable. */
    private fun installIconPack(packageName: String) {
        val info = PackageInfo()
        info.packageName = packageName
        info.applicationInfo = ApplicationInfo().also { it.packageName = packageName; it.nonLocalizedLabel = "Red pack" }
        shadowOf(app.packageManager).installPackage(info)
        val appfilter = "<resources><item component=\"ComponentInfo{com.example.mail/com.example.mail.MainActivity}\" drawable=\"mail\"/></resources>"
        val own = app.resources
        ShadowPackageManager.resources[packageName] = object : Resources(own.assets, own.displayMetrics, own.configuration) {
            override fun getIdentifier(name: String, type: String, pkg: String) = if (pkg == packageName) mapOf("appfilter" to 1, "mail" to 2)[name] ?: 0 else 0
            override fun getXml(id: Int) = XmlResourceParserImpl(
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(appfilter))),
                Paths.get("appfilter.xml"), packageName, packageName, null)
            override fun getDrawable(id: Int, theme: Theme?): Drawable = ColorDrawable(Color.RED)
        }
    }

    @Test
    fun iconPackApplyIntentStoresThePackAndRowsShowItsIcons() {
        val home = TestApps.startHome(app, "Mail")
        TestApps.settle { rowIcon(home, "Mail") != null }
        assertTrue(centre(rowIcon(home, "Mail")) != Color.RED)
        installIconPack("com.example.pack")

        val apply = Robolectric.buildActivity(ApplyIconPackActivity::class.java,
            Intent().putExtra("packageName", "com.example.pack")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Red pack", apply.container.findViewById<android.view.View>(R.id.custom).findViewById<TextView>(R.id.title).text.toString())
        apply.container.findViewById<TextView>(R.id.positiveButton).performClick()
        assertTrue(apply.isFinishing)
        assertEquals("com.example.pack", home.components.preferences.getString("dralalio.launcher.key.ICON_PACK_PACKAGE", null))
        TestApps.settle { centre(rowIcon(home, "Mail")) == Color.RED }
        assertEquals(Color.RED, centre(rowIcon(home, "Mail")))

        val unknown = Robolectric.buildActivity(ApplyIconPackActivity::class.java,
            Intent().putExtra("packageName", "com.example.none")).setup().get()
        assertTrue(unknown.isFinishing)
        assertEquals(app.getString(R.string.something_went_wrong_try_again), ShadowToast.getTextOfLatestToast())
    }

    /** Opens the font sheet and taps its row with this text. */
    private fun tapFontRow(home: HomeActivity, text: String) {
        home.components.fontManager.openFontPicker(home.components)
        var row: android.view.View? = null
        TestApps.settle {
            val list = home.container.findViewById<RecyclerView>(R.id.list)
            row = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
                ?.firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == text }
            row != null
        }
        row!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun fontImportIsProOnlyAndCopiesThePickedFile() {
        val home = TestApps.startHome(app)
        val host = home.components
        val importText = app.getString(R.string.theme_settings_font_import_button)
        val fontsDir = File(app.filesDir, "fonts")
        tapFontRow(home, importText)
        assertEquals(app.getString(R.string.pro_required_title), home.container.findViewById<TextView>(R.id.title).text.toString())
        assertNull(shadowOf(home).nextStartedActivityForResult)
        host.dialogManager.setVisible(false)

        host.billingRepo.reportVerifiedPurchaseForTest()
        tapFontRow(home, importText)
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        val document = Uri.parse("content://dralalio.launcher.test.fonts/document/1")
        Robolectric.setupContentProvider(FontDocuments::class.java, "dralalio.launcher.test.fonts")
        shadowOf(app.contentResolver).registerInputStream(document, app.resources.openRawResource(R.font.manrope_bold))
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(File(fontsDir, "Test Sans.ttf").exists())
        assertEquals("Test Sans.ttf", host.preferences.getString("dralalio.launcher.key.CUSTOM_FONT_FILE_NAME", null))
        assertEquals("Test Sans", host.fontManager.fontName)
    }
}

/*
 * Robolectric tests of the launcher's appearance: icon packs applied through
 * `ApplyIconPackActivity`, importing a font file, and the Look settings screen, whose switches and
 * shape and size pickers must change both its preview and the running home screen. Each test
 * starts `HomeActivity` with fake apps from `TestApps`, then inspects rows of its `RecyclerView`.
 * Icons are checked by sampling pixels of the rendered drawable: the centre for the colour, and a
 * point 12% in from the corner for the shape. `installIconPack` fakes a pack by installing a
 * package and registering a `Resources` object for it.
 */
package dralalio.launcher

import android.app.Activity
import android.app.WallpaperManager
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
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.launcher.AdaptiveIconShapeManager
import app.launcher.LookSettingsScreen
import com.google.android.material.slider.Slider
import dralalio.launcher.icon.ApplyIconPackActivity
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.HomeActivity
import java.io.File
import java.io.StringReader
import java.nio.file.Paths
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.XmlResourceParserImpl
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPackageManager
import org.robolectric.shadows.ShadowToast
import org.xml.sax.InputSource

/** The system's document picker as a test stands it in: the name and size of one .ttf document. */
class FontDocuments : ContentProvider() {
    override fun onCreate() = true
    /**
     * Answers every query, whatever the URI or projection, with one row under the
     * `OpenableColumns` names. The importer therefore takes the file's name and size from here,
     * while the bytes come from the stream registered on the content resolver.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
        MatrixCursor(arrayOf("_display_name", "_size")).apply { addRow(arrayOf<Any>("Test Sans.ttf", 708920L)) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    /**
     * Read-only: deletes and updates report zero rows changed.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LookTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * AndroidX keeps its view model factory, with the application it was made for, in a static: a
     * device has one application, each test here a new one.
     */
    @Before
    fun forgetEarlierApplication() {
        // The field is private, hence reflection. The receiver is `null` because the field is
        // static.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun rowIconView(home: HomeActivity, label: String): ImageView? {
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        // Only laid-out children are searched, so a row scrolled off screen, or one without a
        // `titleView` or `iconView`, gives `null`.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.titleView)?.text?.toString() == label }
            ?.findViewById(R.id.iconView)
    }

    private fun rowIcon(home: HomeActivity, label: String): Drawable? = rowIconView(home, label)?.drawable

    private fun centre(d: Drawable?): Int {
        // When `toBitmap` gives `null`, as for a missing row, the sampled colour is 0, a fully
        // transparent pixel.
        val bitmap = AdaptiveIconShapeManager.toBitmap(d) ?: return 0
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    /** An installed icon pack: its appfilter maps Mail's activity to a red drawable. */
    private fun installIconPack(packageName: String) {
        val info = PackageInfo()
        info.packageName = packageName
        // The label is what the apply dialog later shows as the pack's name.
        info.applicationInfo = ApplicationInfo().also { it.packageName = packageName; it.nonLocalizedLabel = "Red pack" }
        shadowOf(app.packageManager).installPackage(info)
        val appfilter = "<resources><item component=\"ComponentInfo{com.example.mail/com.example.mail.MainActivity}\" drawable=\"mail\"/></resources>"
        val own = app.resources
        // Keyed by package name in Robolectric's map of per-package resources, so lookups of the
        // pack's resources get this object, which shares the app's assets, metrics and
        // configuration.
        ShadowPackageManager.resources[packageName] = object : Resources(own.assets, own.displayMetrics, own.configuration) {
            // Only names asked for in the pack's own package resolve, `appfilter` to 1 and `mail`
            // to 2. Any other name or package gives 0, the platform's not-found identifier.
            override fun getIdentifier(name: String, type: String, pkg: String) = if (pkg == packageName) mapOf("appfilter" to 1, "mail" to 2)[name] ?: 0 else 0
            // The id is ignored: any XML the pack is asked for is the appfilter string, parsed
            // into a DOM-backed parser.
            override fun getXml(id: Int) = XmlResourceParserImpl(
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(appfilter))),
                Paths.get("appfilter.xml"), packageName, packageName, null)
            // Every drawable of the pack is plain red, which the tests detect at the icon's centre
            // pixel.
            override fun getDrawable(id: Int, theme: Theme?): Drawable = ColorDrawable(Color.RED)
        }
    }

    @Test
    fun iconPackApplyIntentStoresThePackAndRowsShowItsIcons() {
        val home = TestApps.startHome(app, "Mail")
        TestApps.settle { rowIcon(home, "Mail") != null }
        // Mail's own icon must not be red, so a red centre later can only come from the pack.
        assertTrue(centre(rowIcon(home, "Mail")) != Color.RED)
        installIconPack("com.example.pack")

        val apply = Robolectric.buildActivity(ApplyIconPackActivity::class.java,
            Intent().putExtra("packageName", "com.example.pack")).setup().get()
        // Idling runs the activity's posted setup before its dialog views are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Red pack", apply.container.findViewById<android.view.View>(R.id.custom).findViewById<TextView>(R.id.title).text.toString())
        apply.container.findViewById<TextView>(R.id.positiveButton).performClick()
        assertTrue(apply.isFinishing)
        // The choice is stored under the `ICON_PACK_PACKAGE` key of the home's preferences. The
        // rows re-render afterwards, hence the wait for red.
        assertEquals("com.example.pack", home.components.preferences.getString("dralalio.launcher.key.ICON_PACK_PACKAGE", null))
        TestApps.settle { centre(rowIcon(home, "Mail")) == Color.RED }
        assertEquals(Color.RED, centre(rowIcon(home, "Mail")))

        // A package that is not installed makes the activity finish at once and show the generic
        // error toast.
        val unknown = Robolectric.buildActivity(ApplyIconPackActivity::class.java,
            Intent().putExtra("packageName", "com.example.none")).setup().get()
        assertTrue(unknown.isFinishing)
        assertEquals(app.getString(R.string.something_went_wrong_try_again), ShadowToast.getTextOfLatestToast())
    }

    /** Opens the font sheet and taps its row with this text. */
    private fun tapFontRow(home: HomeActivity, text: String) {
        // Opens the picker through the font manager directly, then waits for the sheet's list to
        // lay out a row with exactly this title. `row` is assigned inside the `settle` lambda so
        // the found view can be clicked afterwards.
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
        fun dialogButton() = home.container.findViewById<TextView>(R.id.positiveButton)
        tapFontRow(home, importText)
        assertEquals(app.getString(R.string.font_import_title), home.container.findViewById<TextView>(R.id.title).text.toString())
        // Before paying, the main button offers Pro. Pressing it shows the Pro-required dialog and
        // starts no document picker.
        assertTrue(dialogButton().text.startsWith(app.getString(R.string.pro_get)))
        dialogButton().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.pro_required_title), home.container.findViewById<TextView>(R.id.title).text.toString())
        assertNull(shadowOf(home).nextStartedActivityForResult)
        // The dialog is hidden directly, so the next `tapFontRow` does not find this one's views.
        host.dialogManager.setVisible(false)

        // After `TestApps.pay`, the same row leads to the import dialog itself.
        TestApps.pay(host)
        // The dialog's switch mixes the font with the built-in one; its cancel puts it back.
        tapFontRow(home, importText)
        home.container.findViewById<android.widget.CompoundButton>(R.id.checkbox).performClick()
        assertTrue(!host.fontManager.isHybridModeEnabled)
        home.container.findViewById<TextView>(R.id.negativeButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.fontManager.isHybridModeEnabled)
        tapFontRow(home, importText)
        assertEquals(app.getString(R.string.font_import_choose_file), dialogButton().text.toString())
        dialogButton().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is started for a result. The test answers with `receiveResult` and the same
        // request intent, which routes the reply back to the activity.
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        val document = Uri.parse("content://dralalio.launcher.test.fonts/document/1")
        Robolectric.setupContentProvider(FontDocuments::class.java, "dralalio.launcher.test.fonts")
        // A picked document that can no longer be opened (removed meanwhile): the failure is shown.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.theme_settings_font_import_failed), ShadowToast.getTextOfLatestToast())
        // From here on, opening the document returns a bundled font's bytes, so the second
        // delivery copies a real font file.
        shadowOf(app.contentResolver).registerInputStream(document, app.resources.openRawResource(R.font.manrope_bold))
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document))
        shadowOf(Looper.getMainLooper()).idle()
        // The copy lands in `files/fonts` under the display name from `FontDocuments`. The stored
        // preference keeps the extension, while the font manager's name drops it: `Test Sans.ttf`
        // becomes `Test Sans`.
        assertTrue(File(fontsDir, "Test Sans.ttf").exists())
        assertEquals("Test Sans.ttf", host.preferences.getString("dralalio.launcher.key.CUSTOM_FONT_FILE_NAME", null))
        assertEquals("Test Sans", host.fontManager.fontName)
    }

    private fun find(view: View, text: String): View? {
        // Depth-first over the view tree for a `TextView` whose whole text equals the string. The
        // first match in child order wins, and the non-local return inside `forEach` leaves `find`
        // at once.
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> find(view.getChildAt(i), text)?.let { return it } }
        return null
    }

    /** Taps the innermost view around the text that takes taps, as a finger does. */
    private fun tap(root: View, text: String) {
        val list = root.findViewById<RecyclerView>(R.id.list)
        var position = 0
        // When the text is not shown yet, the list is scrolled one position at a time from the top
        // and the looper idled so new rows bind. This stops once the text appears or every
        // position has been tried. A root without a list is searched only once.
        while (find(root, text) == null && list != null && position < list.adapter!!.itemCount) {
            list.scrollToPosition(position++)
            shadowOf(Looper.getMainLooper()).idle()
        }
        var view: View = find(root, text) ?: throw AssertionError("no $text")
        // Climbs to the nearest ancestor with a click listener, the view a finger's tap would
        // reach. With none, the cast fails at the view root.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The home screen with Mail, and the settings opened on their Look screen. */
    private fun openLook(): Pair<HomeActivity, SettingsActivity> {
        val home = TestApps.startHome(app, "Mail")
        TestApps.settle { rowIcon(home, "Mail") != null }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // `settings.screen` is the screen currently shown, and Look is reached by the text of its
        // row.
        tap(settings.screen.rootView, "Look")
        return home to settings
    }

    private fun homeLabel(home: HomeActivity): View {
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        // `first` throws if Mail's label is not laid out.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.titleView) }.first { it?.text?.toString() == "Mail" }
    }

    @Test
    fun lookScreenPreviewAndHomeFollowTheSwitches() {
        val (home, settings) = openLook()
        val look = settings.screen as LookSettingsScreen
        assertEquals("Look", look.rootView.findViewById<TextView>(R.id.title).text.toString())
        val preview = look.rootView.findViewById<ViewGroup>(R.id.launcher_preview_host)
        TestApps.settle { find(preview, "Mail") != null }
        assertEquals(View.VISIBLE, find(preview, "Mail")!!.visibility)

        tap(look.rootView, app.getString(R.string.pref_hide_labels))
        // The preview animates the change: its end is what stays.
        android.transition.TransitionManager.endTransitions(preview)
        // Hidden labels are `INVISIBLE`, not `GONE`, so they keep their space in the row.
        assertEquals(View.INVISIBLE, find(preview, "Mail")!!.visibility)
        TestApps.settle { homeLabel(home).visibility == View.INVISIBLE }
        assertEquals(View.INVISIBLE, homeLabel(home).visibility)

        tap(look.rootView, app.getString(R.string.pref_hide_statusbar))
        // The switch is checked on the home window's `FLAG_FULLSCREEN` bit right after the tap,
        // with no wait.
        assertTrue(home.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        tap(look.rootView, app.getString(R.string.pref_hide_scrollbar))
        assertEquals(View.GONE, home.findViewById<View>(R.id.scrollbar).visibility)
    }

    @Test
    fun newShapeOrSizeRendersTheIconsAgain() {
        val (home, settings) = openLook()
        val host = home.components
        val look = settings.screen as LookSettingsScreen
        // Reads the icon the cache stored for Mail's activity and this user's serial, decoded from
        // the saved bytes. This checks the stored render, not only the row's drawable.
        fun storedIcon(): Bitmap {
            val entry = host.database.getCacheStorage().findEntry("com.example.mail", "com.example.mail.MainActivity", host.userManager.getSerial(android.os.Process.myUserHandle()))
            val bytes = host.iconCache.database.getIconBytes(entry.id)!!
            return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        // The squircle (the default shape) covers the icon's corner at 12%, a circle does not.
        fun corner(b: Bitmap) = android.graphics.Color.alpha(b.getPixel(b.width * 12 / 100, b.height * 12 / 100))
        assertTrue(corner(storedIcon()) > 0)

        tap(look.rootView, app.getString(R.string.pref_icon_shape))
        tap(settings.container, app.getString(R.string.shape_circle))
        // The circle is stored as 2. The 3 is only the fallback the read uses if the key is
        // absent.
        assertEquals(2, host.preferences.getInt("dralalio.launcher.key.ICON_SHAPE", 3))
        // Both the shown icon and the cached bytes must lose the corner, so a new shape also
        // rewrites the cache.
        TestApps.settle { corner(AdaptiveIconShapeManager.toBitmap(rowIcon(home, "Mail"))!!) == 0 }
        assertEquals(0, corner(AdaptiveIconShapeManager.toBitmap(rowIcon(home, "Mail"))!!))
        assertEquals(0, corner(storedIcon()))

        val slider = look.rootView.findViewById<RecyclerView>(R.id.list).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.first { find(it, app.getString(R.string.pref_icon_size)) != null }
        }.findViewById<Slider>(R.id.slider)
        // A point just inside the right padding is the far end of the track, which the test
        // expects to store size type 5.
        val x = slider.width - slider.paddingRight - 1f
        val y = slider.height / 2f
        // A down and an up at one point, 10 ms apart, is a tap that moves the slider straight to
        // that value.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5, host.preferences.getInt("dralalio.launcher.key.ICON_SIZE_TYPE", 0))
        val jumbo = app.resources.getDimensionPixelSize(R.dimen.jumbo_icon_size)
        // The row shows the icon at the chosen size.
        TestApps.settle { rowIconView(home, "Mail")?.width == jumbo }
        assertEquals(jumbo, rowIconView(home, "Mail")!!.width)
        // `jumbo` is in pixels, and the cached bitmap must be rendered at that width too.
        assertEquals(jumbo, storedIcon().width)
    }

    /**
     * The device's wallpaper service, plain: Robolectric's own shadow of it needs a class of SDK 36.
     * Whether the user may set a wallpaper is the device's answer.
     */
    @Implements(WallpaperManager::class)
    class PlainWallpaperManager {
        /**
         * Set per instance: a test reaches the shadow through `Shadow.extract` and sets this to
         * false for a device that forbids changing the wallpaper.
         */
        var allowed = true

        @Implementation
        protected fun isSetWallpaperAllowed() = allowed
    }

    @Test
    @Config(shadows = [PlainWallpaperManager::class])
    fun wallpaperRowOpensThePickerUnlessSettingAWallpaperIsNotAllowed() {
        val (_, settings) = openLook()
        val look = settings.screen as LookSettingsScreen
        tap(look.rootView, app.getString(R.string.pref_wallpaper))
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(app).nextStartedActivity.action)

        // When setting a wallpaper is not allowed, the row starts nothing and shows the
        // unknown-error toast instead.
        Shadow.extract<PlainWallpaperManager>(WallpaperManager.getInstance(app)).allowed = false
        tap(look.rootView, app.getString(R.string.pref_wallpaper))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(shadows = [ItemDetailsTest.SystemLauncherApps::class])
    fun aPickedIconChangesOnlyThatAppsRowAndStaysAfterAReloadAndANewShape() {
        val home = TestApps.startHome(app, "Mail", "Maps")
        val host = home.components
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        TestApps.settle { rowIcon(home, "Maps") != null && rowIcon(home, "Mail") != null }
        installIconPack("com.example.pack")
        // Long-pressing Maps and then the popup's icon control lists the pack's drawables, among
        // them `mail`. Meanwhile the search bar shows the loading text naming Maps.
        TestApps.rowShowing(list, "Maps").performLongClick()
        TestApps.settle { home.container.findViewById<View>(R.id.name_field) != null }
        home.container.findViewById<View>(R.id.panel).findViewById<View>(R.id.icon).performClick()
        TestApps.settle { TestApps.rowShowing(list, "mail") != null }
        assertEquals(app.getString(R.string.loading, app.getText(R.string.percent_format), "Maps"), host.uiState.searchBar.value?.text)
        TestApps.rowShowing(list, "mail").performClick()
        TestApps.settle { centre(rowIcon(home, "Maps")) == Color.RED }
        assertEquals(Color.RED, centre(rowIcon(home, "Maps")))
        // The pack is installed but never chosen as the icon pack, so Mail keeps its own icon even
        // though the appfilter names it.
        assertTrue(centre(rowIcon(home, "Mail")) != Color.RED)

        // A new shape drops every rendered icon: Maps's is drawn again from the pack, in the new shape.
        host.preferences.edit().putInt("dralalio.launcher.key.ICON_SHAPE", 2).commit()
        // The preference is written first, because `applyShape` reads the new value from it.
        host.shapeManager.applyShape(host)
        fun corner(d: Drawable?) = AdaptiveIconShapeManager.toBitmap(d)!!.let { Color.alpha(it.getPixel(it.width * 12 / 100, it.height * 12 / 100)) }
        // A corner alpha of 0 means the circle. The centre staying red then shows the picked icon
        // survived the re-render.
        TestApps.settle { corner(rowIcon(home, "Maps")) == 0 }
        assertEquals(Color.RED, centre(rowIcon(home, "Maps")))
    }
}

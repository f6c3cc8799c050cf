/*
 * Builds the plug-in's edit screen. Each Save press packs the trimmed tag, the setting's uuid and
 * a blurb into an Entry, which ComponentStateSender sends from a main-thread coroutine. The nested
 * classes are value holders plus two helpers: Prefixer filters this user's launcher activities by
 * package name, and Sender applies a PluginResult and then closes the activity. registry is set in
 * onCreate, so nothing may read it before that.
 */
package app.launcher

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.LauncherApps
import android.os.Bundle
import android.os.Process
import android.widget.CompoundButton
import android.widget.EditText
import dralalio.launcher.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The edit screen of the Tasker/Locale plug-in (EDIT_SETTING): the user names the apps by the start
 * of their package name and whether they are enabled. Save hands the setting back to the plug-in's
 * host through ComponentStateSender; an empty name gives no blurb, so the host gets RESULT_CANCELED.
 */
class ComponentOwner : Activity() {

    class Info(@JvmField val tag: String, @JvmField val uuid: String)

    /**
     * holder is the blurb that onCreate passes, null when the trimmed tag is empty.
     */
    class Entry(@JvmField val info: Info, @JvmField val holder: String?)

    class EnabledState(@JvmField val enabled: Boolean)

    class Matches(@JvmField val names: List<ComponentName>)

    /** Finds this user's launcher activities whose package name is the tag, or starts with it. */
    class Prefixer(private val context: Context) {
        fun resolve(tag: String, exact: Boolean): Matches {
            // A null package asks LauncherApps for the launcher activities of every package in the
            // calling user's profile.
            val apps = context.getSystemService(LauncherApps::class.java).getActivityList(null, Process.myUserHandle())
            // With exact false, a tag of "com.ex" keeps both "com.ex" and "com.example"; with
            // exact true, only "com.ex". An empty tag with exact false keeps every activity, since
            // every string starts with the empty one.
            return Matches(apps.map { it.componentName }
                .filter { if (exact) it.packageName == tag else it.packageName.startsWith(tag) })
        }
    }

    /** Hands a result to the plug-in's host and closes the screen. */
    class Sender(private val activity: Activity) {
        @JvmField val pending = AtomicBoolean()

        fun send(result: PluginResult) {
            // applyResult runs before finish, so whatever it sets on the activity is already in
            // place when the screen closes.
            result.applyResult(activity)
            pending.set(false)
            activity.finish()
        }
    }

    class PluginHost(@JvmField val sender: Sender)

    class Registry(@JvmField val prefixer: Prefixer, @JvmField val pluginHost: PluginHost)

    lateinit var registry: Registry
    /**
     * Typed Any; it starts enabled and is replaced by a new EnabledState on every Save press.
     */
    var state: Any = EnabledState(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.plugin_edit)
        registry = Registry(Prefixer(this), PluginHost(Sender(this)))
        // An edited setting keeps its uuid; a new one gets its own.
        val uuid = intent.getBundleExtra(EXTRA_BUNDLE)?.getString("uuid") ?: ShortUuidGenerator().generateShortUuid()
        val tagField = findViewById<EditText>(R.id.plugin_tag)
        val enabled = findViewById<CompoundButton>(R.id.plugin_enable)
        findViewById<android.view.View>(R.id.plugin_save).setOnClickListener {
            // Trimmed, so a name made only of spaces counts as empty and gets no blurb.
            val tag = tagField.text.toString().trim()
            state = EnabledState(enabled.isChecked)
            // For example, tag "com.ex" with the switch on formats plugin_blurb_enable with
            // "com.ex" as its argument.
            val blurb = if (tag.isEmpty()) null
                else getString(if (enabled.isChecked) R.string.plugin_blurb_enable else R.string.plugin_blurb_disable, tag)
            // Each press launches its own coroutine, so pressing Save twice sends twice.
            MainScope().launch { ComponentStateSender(this@ComponentOwner, Entry(Info(tag, uuid), blurb)).send() }
        }
    }

    companion object {
        /**
         * Key of the bundle extra that onCreate reads to keep an edited setting's uuid.
         */
        const val EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE"
    }
}

/** The flattened names of the given components, in their order. */
fun collectComponentNames(names: List<ComponentName>): ArrayList<String> =
    names.mapTo(ArrayList()) { it.flattenToString() }

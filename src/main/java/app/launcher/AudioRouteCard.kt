/*
 * Shows the media feed on the glance page only while the card is active and a wired headset or
 * Bluetooth A2DP output is connected. refreshSuggestions decides whether the card is active from a
 * non-empty feed and the dialog host's skip flag, and can first seed the feed with one media app.
 * Becoming active calls startListening, which scans the current outputs and registers a receiver
 * for later route changes. Both paths feed updateVisibility, which flips tutorialVisible, may
 * subscribe the media explanation prompt and refreshes the page, while receiverRegistered keeps
 * each unregister paired with a register.
 */
package app.launcher

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.view.View
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioRouteCard(host: ActionHost, private val page: AtAGlancePage) : BaseCard(host, page),
    DialogHost.Listener, TickListener, PromptRule {
    val cards: Feed = host.feedSource.mediaFeed
    /**
     * Only refreshSuggestions changes this, and startListening does nothing while it is false.
     */
    var active: Boolean = false
    var tutorialVisible: Boolean = false
    /**
     * Guards every unregisterReceiver call, because Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    var receiverRegistered: Boolean = false
    var bluetoothConnected: Boolean = false
    var headsetPlugged: Boolean = false
    val headsetReceiver: BroadcastReceiver
    val audioManager: AudioManager?

    init {
        // getDevices needs API 23, so older devices get a null manager, skip the startup scan and
        // rely on broadcasts alone.
        val manager: AudioManager? = if (SdkLevels.atLeastM) {
            host.context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        } else {
            null
        }
        audioManager = manager
        headsetReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // A missing extra defaults to STATE_ON, so it is never read as "off".
                        // Turning Bluetooth on does not set the flag; that waits for an A2DP
                        // connection broadcast.
                        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
                        if (state == BluetoothAdapter.STATE_OFF && bluetoothConnected) {
                            bluetoothConnected = false
                            updateVisibility()
                        }
                    }
                    BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                        // Transitional states such as STATE_CONNECTING or STATE_DISCONNECTING
                        // count as not connected.
                        val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                        val connected = state == BluetoothProfile.STATE_CONNECTED
                        if (connected != bluetoothConnected) {
                            bluetoothConnected = connected
                            updateVisibility()
                        }
                    }
                    Intent.ACTION_HEADSET_PLUG -> {
                        // Only 0 (unplugged) and 1 (plugged) are accepted. Any other value,
                        // including the -1 default for a missing extra, is logged and the handler
                        // returns without touching state.
                        val plugged = intent.getIntExtra("state", -1)
                        val engaged = when (plugged) {
                            0 -> false
                            1 -> true
                            else -> {
                                ErrorLogger.log(SwitchCaseException(plugged))
                                return
                            }
                        }
                        if (engaged != headsetPlugged) {
                            headsetPlugged = engaged
                            updateVisibility()
                        }
                    }
                    else -> ErrorLogger.log(SwitchCaseException(intent.action))
                }
            }
        }
        host.dialogHost.addListener(this)
        // The same application listener list may already hold this card, so it is added at most
        // once.
        host.application.callbacks.listeners.apply {
            if (!contains(this@AudioRouteCard)) add(this@AudioRouteCard)
        }
    }

    fun startListening() {
        // Runs on every tick, so the registered check stops repeated registration and the active
        // check keeps an inactive card from listening.
        if (receiverRegistered || !active) return

        var headset = false
        var bluetooth = false

        // Pick up the current output routes, since the broadcasts only report later changes
        if (SdkLevels.atLeastM) {
            // Any wired headset or headphones output sets headset and any A2DP output sets
            // bluetooth. Other output types are ignored.
            audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)?.forEach { device ->
                when (device.type) {
                    AudioDeviceInfo.TYPE_WIRED_HEADSET,
                    AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> headset = true
                    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> bluetooth = true
                }
            }
        }
        // Calling updateVisibility twice is harmless because it returns early when visibility is
        // unchanged.
        if (headset != headsetPlugged) {
            headsetPlugged = headset
            updateVisibility()
        }
        if (bluetooth != bluetoothConnected) {
            bluetoothConnected = bluetooth
            updateVisibility()
        }

        val filter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            addAction(Intent.ACTION_HEADSET_PLUG)
        }
        appContext.context.registerReceiver(headsetReceiver, filter)
        receiverRegistered = true
    }

    override fun onLifecycleStart(change: DialogHostState) = refreshSuggestions()

    fun refreshSuggestions() {
        // The one-time seeding runs only while its preference is unset and the dialog host's skip
        // flag is enabled.
        if (!appContext.preferences.getBoolean(PREF_MEDIA_SUGGESTIONS_SET, false) &&
            appContext.dialogHost.skipNextAvailable().enabled) {
            appContext.launch {
                // The repository is read on the IO dispatcher. An item matches when installTime
                // has the flag bit set: 0x13 and 0x10 gives 0x10, so it passes, while 0x03 gives
                // 0, so it fails. The highest priority wins, or null if nothing matches.
                val media = withContext(Dispatchers.IO) {
                    appContext.appRepository.allItems()
                        .filterIsInstance<AppInfoActionItem>().filter { (it.installTime and FLAG_MEDIA_ITEM) == FLAG_MEDIA_ITEM }
                        .maxByOrNull { it.priority }
                }
                // The preference is saved even when no item matched, so the search is not
                // repeated.
                appContext.preferences.putBoolean(PREF_MEDIA_SUGGESTIONS_SET, true)
                if (media != null) cards.addItem(media)
            }
        }

        // This is evaluated without waiting for the launched search, so a freshly seeded item may
        // only count on a later call.
        val shouldBeActive = cards.items.isNotEmpty() && appContext.dialogHost.skipNextAvailable().enabled
        if (active == shouldBeActive) return
        active = shouldBeActive

        if (shouldBeActive) {
            startListening()
        } else if (receiverRegistered) {
            appContext.context.unregisterReceiver(headsetReceiver)
            receiverRegistered = false
        }
        // Also runs on deactivation, where active is false and any visible card is forced hidden.
        updateVisibility()
    }

    /**
     * Once the card is active, a tick after onStop registers the receiver again.
     */
    override fun onTick(timestamp: Long) = startListening()

    override fun onStop() {
        if (receiverRegistered) {
            appContext.context.unregisterReceiver(headsetReceiver)
            receiverRegistered = false
        }
    }

    override fun getCards(): List<LaunchableItem> = if (tutorialVisible) cards.items else emptyList()

    override fun buildActionFor(item: LaunchableItem): ActionBinding? {
        if (!tutorialVisible) return null
        val index = cards.items.indexOf(item)
        if (index < 0) return null
        // The index ties the binding to the item's position in the feed. Items not in the feed
        // were rejected above.
        return ActionBinding(appContext, 9, index, R.drawable.close, item)
    }

    fun updateVisibility() {
        // For example, active with no Bluetooth but a plugged headset gives true. Inactive gives
        // false whatever the routes are.
        val visible = active && (bluetoothConnected || headsetPlugged)
        if (tutorialVisible == visible) return
        tutorialVisible = visible
        // The prompt is subscribed only when the card turns visible and the tutorial has not been
        // dismissed.
        if (visible &&
            appContext.preferences.getBoolean(PREF_SHOW_MEDIA_TUTORIAL, true)) {
            appContext.mostUsedHelper.subscribe(LauncherEvent.MEDIA_EXPLANATION, this)
        }
        page.refreshItems()
    }

    override fun shouldShow(event: LauncherEvent): Boolean = when (event) {
        // The preference is checked again here, so a dismissal also stops a prompt that is already
        // subscribed.
        LauncherEvent.MEDIA_EXPLANATION -> appContext.preferences.getBoolean(PREF_SHOW_MEDIA_TUTORIAL, true)
        else -> throw SwitchCaseException(event)
    }

    override fun createItem(event: LauncherEvent, listener: ActionItem.ItemContext): ActionItem =
        when (event) {
            LauncherEvent.MEDIA_EXPLANATION -> ActionItem(
                listener,
                R.string.tutorial_media_detail,
                iconResId = R.drawable.tutorial_media_icon,
                onClick = TutorialDismissAction
            )
            else -> throw SwitchCaseException(event)
        }

    /**
     * Clicking the tutorial clears its preference. After that, shouldShow returns false and
     * updateVisibility no longer subscribes the prompt.
     */
    private object TutorialDismissAction : (ActionItem, View) -> Unit {
        override fun invoke(first: ActionItem, second: View) {
            first.host.preferences.putBoolean(PREF_SHOW_MEDIA_TUTORIAL, false)
        }
    }

    companion object {
        private const val PREF_MEDIA_SUGGESTIONS_SET = "dralalio.launcher.key.MEDIA_SUGGESTIONS_SET"
        private const val PREF_SHOW_MEDIA_TUTORIAL = "dralalio.launcher.key.SHOW_MEDIA_TUTORIAL"
        /**
         * Bit tested against an item's installTime in refreshSuggestions.
         */
        private const val FLAG_MEDIA_ITEM = 0x10L
    }
}

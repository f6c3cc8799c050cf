/*
 * Builds a settings page that previews one launcher app entry over the current theme's wallpaper.
 * On creation it registers with the app repository and with the model's changed-keys feed. It then
 * picks the first AppInfoActionItem off the main thread and loads its icon. Icon pack or shape
 * changes reload the icon before redrawing. A font change shows the screen again through the view
 * model, and any other key or app-list change only redraws. onDestroy removes both listeners.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import dralalio.launcher.ui.RoundedImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LookSettingsScreen(resultProvider: ResultProvider, listener: SettingsItem.ScreenParams) : SettingsItem(resultProvider, listener, R.layout.settings_item_look), FeedListener {

	private val model = listener.screenModel as ScreenLookSettings

	private val previewContainer: FrameLayout
	private val previewImage: RoundedImageView
	private val transitionRoot: ViewGroup

	private val settingsListener: ChangeListener<String>

	private var previewApp: AppInfoActionItem? = null
	private var previewKey: ComponentKey? = null

	private var previewIcon: Drawable? = null

	/**
	 * Does nothing until the background lookup has set previewApp. The dark or light style follows
	 * the dark-theme setting, so the wallpaper and text colours match what the launcher would
	 * show.
	 */
	private fun updatePreview() {
		val theme = previewApp ?: return

		val themeWrapper = ContextThemeWrapper(resultProvider.activity, if (launcher.settings.darkTheme) R.style.AppTheme_Dark else R.style.AppTheme)
		val wallpaper = TypedValue()
		themeWrapper.theme.resolveAttribute(R.attr.wallpaper, wallpaper, true)

		previewImage.setImageDrawable(ContextCompat.getDrawable(resultProvider.activity, wallpaper.resourceId))

		val preview = LauncherPreview(launcher, NoOpListener(), transitionRoot)
		// Started before binding, so the swap of transitionRoot's content is animated.
		TransitionManager.beginDelayedTransition(transitionRoot)

		val action: ActionTarget = AppInfoAction(launcher, theme, previewIcon)
		// Labels are hidden only when this preference is true; it is false if unset.
		action.hideLabels = launcher.preferences.getBoolean("dralalio.launcher.key.HIDE_DESKTOP_LABELS", false)
		action.bind(preview)

		preview.title.apply {
			setTextColor(themeWrapper.resolveThemeInt(R.attr.textColorForeground))
			setShadowLayer(
				themeWrapper.resolveThemeDimension(android.R.attr.shadowRadius),
				themeWrapper.resolveThemeDimension(android.R.attr.shadowDx),
				themeWrapper.resolveThemeDimension(android.R.attr.shadowDy),
				themeWrapper.resolveThemeInt(R.attr.textColorBackground)
			)
		}
	}

	/**
	 * Any app-list change only redraws; the previewed app is not picked again here.
	 */
	override fun onChanged(all: List<LaunchableItem>, updated: List<LaunchableItem>, removed: List<LaunchableItem>) {
		updatePreview()
	}

	init {
		previewContainer = rootView.findViewById(R.id.settings_look_preview_container)
		previewImage = rootView.findViewById(R.id.settings_look_preview_image)
		transitionRoot = previewContainer.findViewById(R.id.launcher_preview_host)

		settingsListener = ChangeListener { key ->
			when (key) {
				"dralalio.launcher.key.ICON_PACK_PACKAGE",
				"dralalio.launcher.key.ICON_SHAPE" -> applySelection()
				"dralalio.launcher.key.FONT_TYPE" -> {
					resultProvider.viewModel.showScreen(listener)
				}
				else -> updatePreview()
			}
		}

		launcher.appRepository.listeners.add(this)
		model.changedKeys.addListener(settingsListener)

		resultProvider.activity.lifecycleScope.launch {
			withContext(Dispatchers.IO) {
				// Stays null when no item matches, and then applySelection and updatePreview
				// return without drawing.
				previewApp = launcher.appRepository.children.firstOrNull { it is AppInfoActionItem } as AppInfoActionItem?
				previewKey = previewApp?.appInfo
			}
			// Runs after withContext returns, so the icon load starts only once previewApp and
			// previewKey are set.
			applySelection()
		}
	}

	/**
	 * Given to the preview so the bound entry ignores taps and long presses.
	 */
	class NoOpListener : HolderListener {
		override fun setClickListener(holder: HomeItemAdapter.BaseHolder, view: View) {
			// no-op
		}

		override fun setLongClick(holder: HomeItemAdapter.BaseHolder, view: View) {
			// no-op
		}
	}

	override fun onDestroy() {
		// Both registrations from init are undone here, before the base teardown.
		model.changedKeys.removeListener(settingsListener)
		launcher.appRepository.listeners.remove(this)
		super.onDestroy()
	}

	companion object {
		// Reloads the icon for the selected entry off the main thread, then redraws the preview.
		private fun LookSettingsScreen.applySelection() {
			// Returns unless both the item and its appInfo key are known.
			val item = previewApp ?: return
			val info = previewKey ?: return
			resultProvider.activity.lifecycleScope.launch {
				previewIcon = withContext(Dispatchers.IO) {
					launcher.iconRepository.resolveIcon(item)
				}
				updatePreview()
			}
		}
	}

}

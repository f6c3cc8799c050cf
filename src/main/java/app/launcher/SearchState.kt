package app.launcher

import dralalio.launcher.ui.HomeActivity

/**
 * What the search bar's typed commands act on: the app's environment and the home activity.
 */
class SearchState(@JvmField val activity: HomeActivity, @JvmField val app: ActionHost)

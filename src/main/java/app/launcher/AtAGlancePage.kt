package app.launcher

/**
 * The root page of the home list, under which the page of all apps opens.
 */
class AtAGlancePage(host: ActionHost) : LauncherItem(host, CreditsCategory.HOME, IntArray(0), false, null)

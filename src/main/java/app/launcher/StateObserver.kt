package app.launcher

import androidx.lifecycle.Observer

/**
 * An observer of the UI state's live values (the search bar's state among them).
 */
typealias StateObserver = Observer<Any?>

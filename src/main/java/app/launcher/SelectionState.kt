package app.launcher

/**
 * Which selection of an editor page a row belongs to.
 */
class SelectionState(val single: Boolean)

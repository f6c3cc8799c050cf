package app.launcher

import android.view.View

/**
 * The view a touch is going on over, whose further events a popup may take over.
 */
class TouchTarget(val view: View)

/*
 * Holds only the holder class, whose two views are passed in ready-made rather than looked up.
 */
package app.launcher

import android.view.View
import android.widget.TextView

/**
 * The countdown row: its view and the text that CountdownTicker counts down in.
 */
class CountdownAdapter {
    class CountdownHolder(@JvmField val owner: View, @JvmField val countdownText: TextView)
}

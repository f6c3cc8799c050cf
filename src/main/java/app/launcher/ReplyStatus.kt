/*
 * Two focus states of the reply field; the Tracker's flow starts UNFOCUSED and keeps the latest.
 */
package app.launcher

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Whether the item panel's reply field has the focus.
 */
enum class ReplyStatus {
    FOCUSED,
    UNFOCUSED;

    /**
     * The reply field's focus as it changes.
     */
    class Tracker {
        @JvmField
        val statusFlow = MutableStateFlow(UNFOCUSED)
    }
}

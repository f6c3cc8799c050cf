/*
 * Listens to a bottom sheet and calls onHidden on every transition into STATE_HIDDEN, not only the
 * first; other states and all slide offsets are ignored.
 */
package app.launcher

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Calls onHidden once the sheet reaches the hidden state.
 */
class OnHiddenCallback(private val onHidden: () -> Unit) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            onHidden()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}

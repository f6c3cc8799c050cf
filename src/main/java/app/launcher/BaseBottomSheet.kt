package app.launcher

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogDismissView
import com.google.android.material.bottomsheet.BottomSheetBehavior

abstract class BaseBottomSheet<DM : DialogBase>(
    scope: ComposeScope, dialog: DM, @LayoutRes private val layoutResId: Int
) : BaseDialog<DM>(scope, dialog) {

    var hiding = false

    private val scrim by lazy { inflater.inflate(R.layout.dialog_main, scope.container, false) as ViewGroup }
    @JvmField protected val sheet: View = inflateLayout()
    private val sheetBehavior: BottomSheetBehavior<View>
    private val dismissView =
        inflater.inflate(R.layout.dialog_dismiss_view, scope.container, false) as DialogDismissView
    private var layerActive = true;

    init {
        // The scrim is added after dismissView, so it draws above it and gets taps first.
        scope.container.addView(dismissView)
        scope.container.addView(scrim)
        dismissView.alpha = 0.0f
        scrim.setOnClickListener {
            dismiss()
        }
        val layoutParams = sheet.layoutParams
        // The sheet layout must be a CoordinatorLayout child with a BottomSheetBehavior, or
        // construction throws.
        if (layoutParams !is CoordinatorLayout.LayoutParams) {
            throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
        }
        val behavior = layoutParams.behavior
        if (behavior !is BottomSheetBehavior<*>) {
            throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
        }
        sheetBehavior = behavior as BottomSheetBehavior<View>
        // Start hidden so the insets listener can slide the sheet in to expanded or collapsed.
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Any route to hidden, including a swipe down, dismisses the dialog.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
                // Hardware layers are used only for the first animation; finishAnimation clears
                // layerActive, so later state changes leave layers alone.
                if (layerActive) {
                    if (newState == BottomSheetBehavior.STATE_SETTLING) {
                        sheet.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        dismissView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    } else {
                        finishAnimation()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Offset runs from -1 (hidden) to 0 (collapsed), so -0.25 gives alpha 0.75; above
                // collapsed it stays fully opaque.
                dismissView.alpha = if (slideOffset < 0.0f) 1.0f + slideOffset else 1.0f
            }
        })
    }

    override val layoutRes: Int get() = layoutResId

    final override val container: ViewGroup get() = scrim

    override fun hideAnimated() {
        super.hideAnimated()
        // Set before hiding the sheet so the insets listener does not reopen it.
        hiding = true
        val behavior = sheetBehavior
        val onHidden = { removeViews() }
        // Remove the views right away if already hidden, otherwise once the sheet has slid out
        if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            onHidden()
        } else {
            behavior.addBottomSheetCallback(OnHiddenCallback(onHidden))
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    open fun removeViews() {
        scope.container.removeView(scrim)
        scope.container.removeView(dismissView)
    }

    open val sheetView: View get() = sheet

    open fun finishAnimation() {
        sheet.setLayerType(View.LAYER_TYPE_NONE, null)
        dismissView.setLayerType(View.LAYER_TYPE_NONE, null)
        layerActive = false
    }

    final override fun onGlobalLayout() {
        super.onGlobalLayout()
        // Arguments: view, window insets, initial padding, initial margin
        StagedInsets.setInsetsListener(container) { v, insets, _, margin ->
            val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
            // Top inset plus the initial margin, e.g. 24 + 8 gives 32.
            layoutParams.topMargin = insets.systemWindowInsetTop + margin.top
            v.layoutParams = layoutParams
            val expanded = isExpanded
            if (!hiding) {
                // Only a sheet that is still hidden or settling is opened; an expanded one may
                // have had no onSlide, so alpha is set directly.
                when (sheetBehavior.state) {
                    BottomSheetBehavior.STATE_SETTLING,
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        sheetBehavior.state = if (expanded) {
                            BottomSheetBehavior.STATE_EXPANDED
                        } else {
                            BottomSheetBehavior.STATE_COLLAPSED
                        }
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        dismissView.alpha = 1.0f
                    }
                }
            }
        }
        StagedInsets.setInsetsListener(sheetView, BottomInsetPadder)
    }

    open val isExpanded: Boolean get() = true

    private object BottomInsetPadder : (View, WindowInsets, Rect, Rect) -> Unit {
        override fun invoke(v: View, insets: WindowInsets, padding: Rect, margin: Rect) {
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                insets.systemWindowInsetBottom + padding.bottom
            )
        }

    }
}

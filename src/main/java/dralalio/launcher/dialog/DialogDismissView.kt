package dralalio.launcher.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The full-screen dim behind a bottom sheet.
 */
class DialogDismissView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

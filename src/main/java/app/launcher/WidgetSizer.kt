/*
 * Lays out a resizable app widget shown as an item in a scrolling list and keeps its size in step
 * with the stored one. Height lives in pixels: writing cellHeight copies it to height and clears
 * sizeApplied, so the next applyWidgetSize recomputes margins, width and layout params. Width is a
 * percentage of the container width less margins. createSizeSpec bounds the height for resizing,
 * updateHeight stores the size in dp, and SaveWidgetSizeTask pairs that store with a refresh of
 * the row. Removal waits for the user's confirmation.
 */
package app.launcher

import android.appwidget.AppWidgetHostView
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import dralalio.launcher.util.SwitchCaseException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

class WidgetSizer private constructor(
        context: ActionHost,
        params: WidgetSizeParams,
        iconCallback: PackageUserKey
) : LaunchableItem(
        context,
        iconCallback,
        InfoId(params.id, 1),
        params.title,
        params.label,
        null,
        0, SectionItem.PADDING, 0, 0) {

    constructor(context: ActionHost, params: WidgetSizeParams) :
            this(context, params, PackageUserKey(context, params.packageName, params.userSerial))

    val scrollInfo = context.scrollInfo
    val sizer = ComponentKey(
            iconCallback,
            params.component
    )
    val appWidgetId = params.appWidgetId
    val featureFlags = params.flags
    val alignMode = params.alignMode

    var widthPercent = params.widthPercent
    /**
     * Pixels: the parameter is multiplied by displayDensity and truncated. The setter does not run
     * for this initializer; height takes the same value where it is declared.
     */
    var cellHeight = (params.height * AppUtilsKt.getDisplayDensity(this.context)).toInt()
        set(value) {
            field = value
            height = cellHeight
            // Clearing the flag makes the next applyWidgetSize lay the widget out again even when
            // it is not forced.
            sizeApplied = false
        }

    override val isPersistable: Boolean get() {
        return supportsWidthResize
    }

    fun getResizeHandleSize(): Int {
        // With every bit of flag 128 set, the bottom handle dimension is used, otherwise the top
        // one.
        val handleSizeRes = if (hasFlag(128)) {
            R.dimen.widget_resize_height_bottom
        } else {
            R.dimen.widget_resize_height_top
        }
        return AppUtilsKt.getPixelOffset(context, handleSizeRes)
    }

    override val isPinnable: Boolean get() {
        return pinnable
    }

    fun createSizeSpec(): SizeSpec {
        val specRange = IntRange(
                minResizeHeight, max(minResizeHeight, scrollInfo.maxHeight()))
        // cellHeight is clamped into the range from minResizeHeight to the list's height.
        val size = cellHeight.coerceIn(specRange)
        return SizeSpec(specRange, size)
    }

    fun applyWidgetSize(rootView: View, widgetView: AppWidgetHostView, forceSizeUpdate: Boolean) {
        if (sizeApplied && !forceSizeUpdate) {
            return
        }

        // A zero width is logged and skipped rather than thrown, so the width test in the check
        // below cannot fail.
        if (rootView.width <= 0) {
            ErrorLogger.log(RuntimeException("Root view width is zero. Aborting updating widget size"))
            return
        }

        // minResizeWidth and minResizeHeight start at 0, so both must be set positive before this
        // runs, or check throws IllegalStateException.
        check(minResizeWidth > 0 && minResizeHeight > 0 && rootView.width > 0 && height > 0) {
            ("At least one widget dimension is invalid (<= 0): " +
                    "containerWidth=${rootView.width}, " +
                    "minResizeWidth=$minResizeWidth, " +
                    "minResizeHeight=$minResizeHeight, " +
                    "height=$height")
        }

        // Container width including the current margins
        val rootLayoutParams = rootView.layoutParams as MarginLayoutParams
        // The current margins are added back, so the width is measured as if the view had none;
        // the new margins are then taken off.
        var containerWidth = rootView.width + rootLayoutParams.marginStart + rootLayoutParams.marginEnd
        val resources = context.resources

        val margin = resources.getDimensionPixelSize(R.dimen.fragment_margin)
        val widgetMargin = resources.getDimensionPixelSize(R.dimen.smartspace_padding)
        val overlapMargin = resources.getDimensionPixelSize(R.dimen.fragment_margin_widget)

        // Apply left/right margins
        val newWidgetMargins = when (alignMode) {
            0 -> {
                val startMargin = 0
                val endMargin = -(widgetMargin - margin)
                startMargin to endMargin
            }
            1 -> {
                val startMargin = -margin
                val endMargin = -widgetMargin
                startMargin to endMargin
            }
            2 -> {
                val startMargin = overlapMargin
                val endMargin = overlapMargin
                startMargin to endMargin
            }
            else -> throw SwitchCaseException(alignMode)
        }
        rootView.updateLayoutParams<MarginLayoutParams> {
            marginStart = newWidgetMargins.first
            marginEnd = newWidgetMargins.second
        }
        containerWidth -= newWidgetMargins.first + newWidgetMargins.second

        // Apply horizontal container margin
        containerWidth -= scrollInfo.context.resources.getDimensionPixelSize(R.dimen.container_horizontal_margin) * 2

        // Update size
        widgetWidth = max((widthPercent / 100f * containerWidth).toInt(), min(containerWidth, minResizeWidth))
        // updateAppWidgetSize takes dp, so pixels are divided by density and truncated.
        val widthDp = (widgetWidth / AppUtilsKt.getDisplayDensity(context)).toInt()
        val heightDp = (height / AppUtilsKt.getDisplayDensity(context)).toInt()
        // Posted to the main looper, so the size update runs after this method returns.
        Handler(Looper.getMainLooper()).post(SizeUpdateTask(widgetView, widthDp, heightDp))

        // Only with flag 64 set is the widget aligned to the start; otherwise it is centred.
        val gravity = if ((featureFlags and 64) == 64) {
            Gravity.START
        } else {
            Gravity.CENTER_HORIZONTAL
        }
        widgetView.layoutParams = FrameLayout.LayoutParams(widgetWidth, height, gravity)

        sizeApplied = true
    }

    fun updateHeight() {
        // Stores widthPercent as it is and the height converted to dp and truncated, under this
        // item's key id.
        launcher.widgetManager
                .store
                .updateCellSize(key.id, widthPercent, (height / AppUtilsKt.getDisplayDensity(context)).toInt())
    }

    /**
     * The typed resize command's height, in dp as stored: the widget is laid out anew at it.
     */
    fun changeHomeScreenColumnCount(heightDp: Int) {
        // At density 2.625, 100 dp gives 262 px, because 262.5 is truncated.
        cellHeight = (heightDp * AppUtilsKt.getDisplayDensity(context)).toInt()
    }

    fun canAutoResize(): Boolean {
        return supportsAutoResize
    }

    override fun loadDrawable(): Drawable {
        val badged = BadgedDrawable(
                context,
                context.getDrawable(R.drawable.ic_apps_stroke),
                context.getColor(R.color.colorIconGrid),
                context.getColor(R.color.colorShadow))
        // The stroke icon is badged with the grid and shadow colours, then loaded through the icon
        // pack loader with no user.
        return launcher.iconShapeManager.createIconPackLoader()
                .load(
                    icon = badged,
                    user = null,
        )
    }

    fun hasFlag(flag: Int): Boolean {
        // Every bit of flag must be set, so a flag with several bits needs all of them.
        return (featureFlags and flag) == flag
    }

    class SizeSpec(val spec: IntRange, val size: Int)

    var height = cellHeight
    var minResizeHeight = 0
    var minResizeWidth = 0
    var widgetWidth = 0
    var lastHeight = 0
    var baseMinResizeHeight = 0
    var version = 0
    var sizeApplied = false
    val supportsWidthResize = true
    val pinnable = true
    val supportsAutoResize = true

    override fun removeFrom(context: ActionHost) {
        // confirm suspends inside a coroutine; the item is handed to the passed host's
        // widgetRemover only when it returns true.
        launcher.launch {
            val message = this@WidgetSizer.context.getString(R.string.widget_remove_message)
            if (confirm(message)) {
                context.widgetRemover.onRemoved(this@WidgetSizer)
            }
        }
    }

    /**
     * Activating this item does nothing.
     */
    override fun activate(host: ActionHost, calledFrom: View?, location: ActionTarget?, values: Bundle?) {}

    class SizeUpdateTask(
            val view: AppWidgetHostView,
            val width: Int,
            val height: Int
    ) : Runnable {

        override fun run() {
            // Passes no options and gives the same width and height as both the minimum and
            // maximum size.
            view.updateAppWidgetSize(null, width, height, width, height)
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}

/**
 * Stores the widget's size (run on IO), then shows its row again with it.
 */
class SaveWidgetSizeTask(private val sizer: WidgetSizer, completion: Continuation<*>?) : LaunchBlock() {
    /**
     * The refresh runs on the main dispatcher, only after the store call has returned.
     */
    override suspend fun run(scope: CoroutineScope) {
        sizer.updateHeight()
        withContext(Dispatchers.Main) {
            sizer.launcher.widgetManager.refresh(sizer)
        }
    }
}

/*
 * Two callbacks for the year report dialog read the same YearReportDialogConfigurer: one writes
 * its count, first and last launch times and ranked entries into the dialog's text views, and the
 * other sends those figures out as plain text.
 */
package app.launcher

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView

/**
 * Fills the year report's view: the number of launches, the first and the last, and the most
 * launched apps.
 */
class YearCustomView(private val report: YearReportDialogConfigurer) : (MessageDialogView, View) -> Unit {
    override fun invoke(dialog: MessageDialogView, view: View) {
        val context = view.context
        view.findViewById<TextView>(R.id.year_count).text = context.getString(R.string.year_report_count, report.count)
        view.findViewById<TextView>(R.id.year_first).text = context.getString(R.string.year_report_first, format(context, report.firstTime))
        view.findViewById<TextView>(R.id.year_last).text = context.getString(R.string.year_report_last, format(context, report.lastTime))
        // Numbers the entries from 1 in the order the report holds them; with two entries the view
        // shows two lines, ranked 1 and 2, each with a title and a value.
        view.findViewById<TextView>(R.id.year_top).text = report.entries.mapIndexed { i, entry ->
            context.getString(R.string.year_report_top_entry, i + 1, entry.item.title, entry.value)
        }.joinToString("\n")
    }

    /**
     * Takes a time in milliseconds and shows the date, the year and the time of day.
     */
    private fun format(context: Context, time: Long) =
        DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME)
}

/**
 * The report's button: shares its figures as text.
 */
class NeutralListener(private val report: YearReportDialogConfigurer) : (MessageDialogView, View) -> Unit {
    override fun invoke(dialog: MessageDialogView, view: View) {
        val context = view.context
        val text = context.getString(R.string.year_report_share, report.year, report.count, report.entries.joinToString { it.item.title })
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The new-task flag lets the chooser start from a context that is not an activity.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

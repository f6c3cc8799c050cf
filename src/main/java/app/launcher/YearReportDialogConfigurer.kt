/*
 * Configures the year report's confirmation dialog: given a builder, it sets the title, a custom
 * layout, a view listener built from this object's data and a share button.
 */
package app.launcher

class YearReportDialogConfigurer(
    val lastTime: Long,
    val firstTime: Long,
    val endMillis: Long,
    val startMillis: Long,
    val year: Int,
    val count: Int,
    val entries: List<ReportOwner.YearEntry>
) : (Any) -> Unit {
    override fun invoke(any: Any) {
        // The cast throws ClassCastException if anything other than a ConfirmationDialog.Builder
        // is passed.
        val first = any as ConfirmationDialog.Builder
        first.setTitle(R.string.year_report_title)
        first.layoutResId = R.layout.brightness
        first.customViewListener = YearCustomView(this)
        ConfirmationDialog.Builder.setButtonResources(first,
            R.string.year_report_share_button,
            0, 0, NeutralListener(this), 6
        )
    }
}

/*
 * Shows a sheet with two rows, metric and imperial, and hands the ids chosen on OK to
 * UseMetricUnitsAction.
 */
package app.launcher

/**
 * The weather's units chooser: metric or imperial, the units in use selected.
 */
class SettingsHolder(@JvmField val launcher: ActionHost) {
    /**
     * Read once when the holder is built, so the sheet shows the setting as it was at that moment.
     */
    @JvmField
    val useMetricUnits = launcher.dependencies.isMetricUnits()

    fun show() {
        launcher.dialogManager.showSheet { with(it) {
            setTitle(R.string.settings_location)
            addRow(true, R.string.units_metric)
            addRow(false, R.string.units_imperial)
            selectItem(useMetricUnits)
            okShortcut(true, { ids: Collection<Any> -> UseMetricUnitsAction(this@SettingsHolder).invoke(ids); Unit })
        } }
    }
}

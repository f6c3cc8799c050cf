/*
 * One volatile field holds an immutable snapshot, and writers replace it whole, so a reader on
 * another thread sees either the old triple or the new one, never a mix.
 */
package app.launcher

/**
 * The state the at-a-glance header shows: the current time slot, the app with notifications and
 * the badge. Each update replaces the whole item, so holders compare it part by part.
 */
class FluxState {
    @Volatile
    @JvmField
    var state = FluxItem(null, null, null)

    data class FluxItem(
        @JvmField val slot: TimeSlot?,
        @JvmField val appNotifications: LaunchableItem?,
        @JvmField val badge: BadgeInfo.Badge?,
    )
}

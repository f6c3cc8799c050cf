/*
 * Gives the year report the host and an event DAO fetched from the database on every access.
 */
package app.launcher

/**
 * What the year report reads: the environment and the usage events of its database.
 */
class ReportOwner(@JvmField val launcher: ActionHost) {
    val dao: EventDao
        get() = launcher.database.getEventDao()

    /**
     * One of the most launched apps of the year, with its number of launches.
     */
    class YearEntry(@JvmField val item: LaunchableItem, @JvmField val value: Int)
}

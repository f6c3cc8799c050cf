/*
 * Appends rows in order, and each time a row's non-null sort key differs from the last section's
 * group, records a section at the index that row is about to take.
 */
package app.launcher

/**
 * Collects a page's rows and the sections they fall in: a new section starts wherever a row's
 * sort key differs from the previous section's.
 */
class DiffBuilder(val host: ActionHost, capacity: Int) {
    val rows = ArrayList<ActionTarget>(capacity)
    val sections = ArrayList<Section>()

    fun add(row: ActionTarget) {
        val group = row.getSortKey()
        // Null keys neither start nor end a section: keys A, null, A give one section, at position
        // 0.
        if (group != null && (sections.isEmpty() || sections[sections.size - 1].group != group)) {
            sections.add(Section(group, rows.size))
        }
        rows.add(row)
    }

    fun build(): List<Section> = sections

    /**
     * A section and the position of its first row; -1 means a header with no row.
     */
    class Section(@JvmField val group: DiffGroup, @JvmField val position: Int)
}

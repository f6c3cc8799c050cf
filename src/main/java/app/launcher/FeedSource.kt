/*
 * mediaFeed is built once, during construction, from the stored entries of type 1 and variant 0.
 * mapNotNull drops any entry the app repository does not resolve.
 */
package app.launcher

/**
 * The stored feeds of the host: each holds the items saved for its type and variant.
 */
class FeedSource(private val host: ActionHost) {
    /**
     * The media apps the headphones card offers.
     */
    val mediaFeed: Feed = Feed(host.pending, host, 1, 0, load(1, 0), null)

    private fun load(type: Int, variant: Int): List<LaunchableItem> =
        host.database.entryStore().queryRange(type, variant).mapNotNull { host.appRepository.getItem(it) }
}

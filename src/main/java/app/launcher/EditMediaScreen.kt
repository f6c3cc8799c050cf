/*
 * On every selection change, the selected items are first written to the media feed, and then the
 * base class refreshes the page.
 */
package app.launcher

/**
 * The media apps page (Features, "Media apps"): the apps, with those of the headphones card's
 * media feed selected. A tap adds or removes an app, and the feed is stored at once.
 */
class EditMediaScreen(host: ActionHost) : FeedEditorBase(host, host.feedSource.mediaFeed, true, false, false) {
    override fun onSelectionChanged() {
        dataSource.updateItems(selectedItems, true)
        super.onSelectionChanged()
    }
}

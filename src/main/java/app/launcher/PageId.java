/*
 * Six fixed ids for the home list's pages; PickerPage passes one on as its page's category.
 */
package app.launcher;

/**
 * The id of a page of the home list.
 */
public enum PageId {
    HOME, SEARCH, ALL, EDIT_FEED, CREDITS, CUSTOM_ICON
}

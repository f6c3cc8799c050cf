package app.launcher;

/**
 * The id of a page of the home list.
 */
public enum CreditsCategory {
    HOME, SEARCH, ALL, EDIT_FEED, CREDITS, CUSTOM_ICON
}

/*
 * Lets a row report the kind of badge it carries.
 */
package app.launcher;

/**
 * A row that can carry a notification badge of a kind.
 */
public interface BadgedItem {
    int getBadgeType();
}

/*
 * Per event, decides whether its card shows and builds its ActionItem.
 */
package app.launcher;

/**
 * Decides whether the card of an event shows, and builds it.
 */
public interface PromptRule {
    boolean shouldShow(LauncherEvent event);

    ActionItem createItem(LauncherEvent event, ActionItem.ItemContext context);
}

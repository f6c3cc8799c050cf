/*
 * Builds one ActionItem per call from the given item context, with fixed title, action label and
 * badge resources, whose action acts on the entry passed in.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * The card of the changelog of version 460; tapping its action marks the changelog as read.
 */
public final class ModernChangelogAction implements Function2<LauncherPrompt.ChangelogEntry, ActionItem.ItemContext, ActionItem> {
    public final LauncherPrompt prompt;

    public ModernChangelogAction(LauncherPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public ActionItem invoke(LauncherPrompt.ChangelogEntry entry, ActionItem.ItemContext context) {
        // The click lambda captures this call's entry and calls acceptChangelog(true) on it each
        // time it runs; the remaining arguments are passed through as they stand.
        return new ActionItem(context, R.string.changelog_460_title, null, R.string.changelog_read, null, R.drawable.dialog_badge_crown, null, 0, (item, view) -> {
            entry.acceptChangelog(true);
            return Unit.INSTANCE;
        }, 212);
    }
}

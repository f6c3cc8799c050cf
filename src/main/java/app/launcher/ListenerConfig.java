/*
 * Reads one notification's ranking from a listener's ranking map into an immutable value. Defaults
 * fill in where the key is unranked or the Android level lacks a field, and two values compare by
 * their fields.
 */
package app.launcher;

import android.app.Notification;
import android.content.pm.ShortcutInfo;
import android.service.notification.NotificationListenerService;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * What the system's ranking says about one notification: whether it was ranked at all, its
 * importance, its conversation and the actions and replies the system suggests for it.
 */
public final class ListenerConfig {
    public final boolean ranked;
    public final boolean legacyMode;
    public final int importance;
    public final ShortcutInfo conversationShortcut;
    public final List<Notification.Action> actions;
    public final List<CharSequence> suggestions;
    /**
     * Whether the notification's channel lets a launcher show it as a dot; always before channels.
     */
    public final boolean showBadge;

    public ListenerConfig(boolean ranked, boolean legacyMode, int importance, ShortcutInfo conversationShortcut, List<Notification.Action> actions, List<CharSequence> suggestions, boolean showBadge) {
        this.ranked = ranked;
        this.legacyMode = legacyMode;
        this.importance = importance;
        this.conversationShortcut = conversationShortcut;
        this.actions = actions;
        this.suggestions = suggestions;
        this.showBadge = showBadge;
    }

    /**
     * Before Android O there are no channels, so importance is not the app's own choice: legacy.
     */
    public static ListenerConfig of(NotificationListenerService.RankingMap map, String key) {
        final NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
        // A null map or an absent key leaves ranked false; the Ranking object holds data only when
        // ranked is true.
        final boolean ranked = map != null && map.getRanking(key, ranking);
        List<Notification.Action> actions = null;
        List<CharSequence> suggestions = null;
        // Smart actions and replies are read only from Android Q on; when they are not read or
        // come back null they become empty lists, so equals can compare them.
        if (ranked && SdkLevels.atLeastQ) {
            actions = ranking.getSmartActions();
            suggestions = ranking.getSmartReplies();
        }
        // An unranked notification gets importance 0 and no shortcut. showBadge is true when
        // unranked or before O, and asks the ranking otherwise; for example, a ranked notification
        // on Android N gives legacyMode true and showBadge true.
        return new ListenerConfig(ranked, !SdkLevels.atLeastO, ranked ? ranking.getImportance() : 0,
                ranked && SdkLevels.atLeastR ? ranking.getConversationShortcutInfo() : null,
                actions != null ? actions : Collections.<Notification.Action>emptyList(),
                suggestions != null ? suggestions : Collections.<CharSequence>emptyList(),
                !ranked || !SdkLevels.atLeastO || ranking.canShowBadge());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ListenerConfig)) {
            return false;
        }
        final ListenerConfig config = (ListenerConfig) other;
        return ranked == config.ranked && legacyMode == config.legacyMode && importance == config.importance
                && Objects.equals(conversationShortcut, config.conversationShortcut) && actions.equals(config.actions) && suggestions.equals(config.suggestions) && showBadge == config.showBadge;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so equal configs always share a
        // hash.
        return Objects.hash(ranked, legacyMode, importance, actions, suggestions);
    }
}

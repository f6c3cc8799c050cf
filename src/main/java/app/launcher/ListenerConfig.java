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
    public final boolean classifyEnabled;
    public final boolean legacyMode;
    public final int sortOrder;
    public final ShortcutInfo replyCallback;
    public final List<Notification.Action> actions;
    public final List<CharSequence> suggestions;
    /**
     * Whether the notification's channel lets a launcher show it as a dot; always before channels.
     */
    public final boolean showBadge;

    public ListenerConfig(boolean classifyEnabled, boolean legacyMode, int sortOrder, ShortcutInfo replyCallback, List<Notification.Action> actions, List<CharSequence> suggestions, boolean showBadge) {
        this.classifyEnabled = classifyEnabled;
        this.legacyMode = legacyMode;
        this.sortOrder = sortOrder;
        this.replyCallback = replyCallback;
        this.actions = actions;
        this.suggestions = suggestions;
        this.showBadge = showBadge;
    }

    /**
     * Before Android O there are no channels, so importance is not the app's own choice: legacy.
     */
    public static ListenerConfig of(NotificationListenerService.RankingMap map, String key) {
        final NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
        final boolean ranked = map != null && map.getRanking(key, ranking);
        List<Notification.Action> actions = null;
        List<CharSequence> suggestions = null;
        if (ranked && SdkLevels.atLeastQ) {
            actions = ranking.getSmartActions();
            suggestions = ranking.getSmartReplies();
        }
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
        return classifyEnabled == config.classifyEnabled && legacyMode == config.legacyMode && sortOrder == config.sortOrder
                && Objects.equals(replyCallback, config.replyCallback) && actions.equals(config.actions) && suggestions.equals(config.suggestions) && showBadge == config.showBadge;
    }

    @Override
    public int hashCode() {
        return Objects.hash(classifyEnabled, legacyMode, sortOrder, actions, suggestions);
    }
}

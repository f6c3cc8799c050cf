/*
 * Mirrors the system's active notifications into a ListenerState keyed by package and user while
 * the service is connected, and pushes each change to one Callback and to the BadgeTracker.
 * Connecting fills the state through reload and binds the static controller; posts and removals
 * update it per key through changed; disconnecting empties it. Smart actions for new items are
 * looked up on one background thread and written back on the main looper.
 */
package dralalio.launcher.notification;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.launcher.BadgeTracker;
import app.launcher.ListenerConfig;
import app.launcher.ListenerState;
import app.launcher.LowPriorityNotificationBatcher;
import app.launcher.NotificationGroup;
import app.launcher.NotificationItem;
import app.launcher.PackageUserKey;
import app.launcher.SdkLevels;
import dralalio.launcher.core.LauncherApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

/**
 * The system's notification listener. While it is connected it keeps the posted notifications of
 * every app in its ListenerState and reports them to the controller bound to it.
 */
public final class NotificationListener extends NotificationListenerService {
    /**
     * The connected listener, or null while the system has none bound.
     */
    public static NotificationListener instance;
    /**
     * The controller that receives the notifications; bound as soon as a listener connects.
     */
    public static Callback controller;
    /**
     * Shared with the bound Callback through bind; its notifications map holds one
     * NotificationGroup per package and user.
     */
    public final ListenerState listenerState = new ListenerState();
    public final BadgeTracker badgeTracker = new BadgeTracker();
    public SharedPreferences preferences;
    public LowPriorityNotificationBatcher batcher;
    /**
     * Where the texts go through the text classifier, one at a time, off the main thread.
     */
    private static final Executor classifier = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean connected;

    public interface Callback extends ListenerState.Listener, BadgeTracker.Listener {
        void onListenerConnected(ListenerState state);

        void onNotificationsPosted(List<NotificationItem> notifications);
    }

    /**
     * Hands the listener's state to the controller: it is told of the connection and of every
     * notification already held.
     */
    public static void bind(NotificationListener listener, Callback callback) {
        // The callback becomes the receiver of later state and badge changes, then hears of the
        // connection and gets every held item in one list.
        listener.listenerState.callback = callback;
        listener.badgeTracker.listener = callback;
        callback.onListenerConnected(listener.listenerState);
        callback.onNotificationsPosted(listener.listenerState.all());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reads preferences from the application's ActionHost, which LauncherApplication.onCreate
        // built before any service is created.
        this.preferences = LauncherApplication.Companion.getComponents(this).preferences;
        this.batcher = new LowPriorityNotificationBatcher(this);
    }

    @Override
    public void onListenerConnected() {
        this.connected = true;
        instance = this;
        // reload runs before bind, so the list bind hands over already holds the active
        // notifications.
        reload();
        Callback callback = controller;
        if (callback != null) {
            bind(this, callback);
        }
    }

    @Override
    public void onListenerDisconnected() {
        this.connected = false;
        if (instance == this) {
            instance = null;
        }
        // Iterates over a copy of the keys because the map shrinks during the loop; changed then
        // finds no group, so each key reports a count of 0 and no notifications.
        for (PackageUserKey key : new ArrayList<>(listenerState.notifications.keySet())) {
            listenerState.notifications.remove(key);
            changed(key);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        NotificationItem item = createItem(sbn, rankingMap);
        // The item is posted to the state before changed reads the group's size, so the count
        // includes it.
        listenerState.post(item);
        changed(item.packageUserKey);
        ListenerState.Listener callback = listenerState.callback;
        if (callback instanceof Callback) {
            ((Callback) callback).onNotificationsPosted(Collections.singletonList(item));
        }
        addSmartActions(Collections.singletonList(item));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        PackageUserKey key = new PackageUserKey(sbn);
        // remove gets both the package-user key and the notification's own key; nothing is
        // reported when no such item was held.
        if (listenerState.remove(key, sbn.getKey())) {
            changed(key);
        }
    }

    /**
     * Reads every active notification again, replacing what the state held.
     */
    public void reload() {
        StatusBarNotification[] active;
        try {
            active = getActiveNotifications();
        } catch (SecurityException e) {
            // Not bound (any more): nothing can be read.
            return;
        }
        if (active == null) {
            return;
        }
        RankingMap rankingMap = getCurrentRanking();
        List<NotificationItem> items = new ArrayList<>(active.length);
        for (StatusBarNotification sbn : active) {
            items.add(createItem(sbn, rankingMap));
        }
        // Keys are taken before and after replaceAll, so a package whose notifications are all
        // gone is also reported, with a count of 0. With {A, B} before and {B, C} after, changed
        // runs for A, B and C, and A reports no notifications.
        Set<PackageUserKey> keys = new LinkedHashSet<>(listenerState.notifications.keySet());
        listenerState.replaceAll(items);
        keys.addAll(listenerState.notifications.keySet());
        for (PackageUserKey key : keys) {
            changed(key);
        }
        ListenerState.Listener callback = listenerState.callback;
        if (callback instanceof Callback) {
            ((Callback) callback).onNotificationsPosted(items);
        }
        addSmartActions(items);
    }

    /**
     * The items' texts go through the system's text classifier (NotificationActionsCoroutine); an
     * item whose text gives actions is held again with them, in place of the one without.
     */
    private void addSmartActions(List<NotificationItem> items) {
        Ref.ObjectRef<ArrayList<NotificationItem>> ref = new Ref.ObjectRef<>();
        // The item list is copied into the ref, so later changes to the caller's list do not reach
        // the classifier.
        ref.element = new ArrayList<>(items);
        classifier.execute(() -> {
            @SuppressWarnings("unchecked")
            Collection<NotificationItem> found = (Collection<NotificationItem>) new NotificationActionsCoroutine(ref, null).invokeSuspend(Unit.INSTANCE);
            if (found.isEmpty()) {
                return;
            }
            // The state and the callbacks are changed back on the main looper, not on the worker
            // thread.
            mainHandler.post(() -> {
                for (NotificationItem item : found) {
                    // A notification removed meanwhile stays removed.
                    NotificationGroup group = listenerState.notifications.get(item.packageUserKey);
                    if (group != null && group.list.contains(item)) {
                        listenerState.post(item);
                        changed(item.packageUserKey);
                    }
                }
            });
        });
    }

    /**
     * Asks the system to bind the listener again when it is not connected.
     */
    public void checkConnected() {
        // requestRebind exists from Android N (API level 24) on, so older releases get no request.
        if (!connected && SdkLevels.atLeastN) {
            requestRebind(new ComponentName(this, NotificationListener.class));
        }
    }

    /**
     * The summary of the item's group when the item is the last child left in it; else null.
     */
    public NotificationItem findMatching(NotificationItem item) {
        NotificationGroup group = listenerState.notifications.get(item.packageUserKey);
        String groupKey = item.group();
        // An item with no group key, or in a package with no group, has no summary to find.
        if (group == null || groupKey == null) {
            return null;
        }
        NotificationItem summary = null;
        for (NotificationItem other : group.list) {
            // Skips the item itself and items of other groups; any remaining sibling that is not a
            // summary means the item is not the last child. With summary S, the item and a child
            // C, the walk returns null at C; with only S and the item it returns S.
            if (other.isSameAs(item) || !Objects.equals(groupKey, other.group())) {
                continue;
            }
            if (!other.groupSummary) {
                return null;
            }
            summary = other;
        }
        return summary;
    }

    /**
     * Drops an item that could not be cancelled through the system.
     */
    public void removeNotification(NotificationItem item) {
        if (listenerState.remove(item.packageUserKey, item.key())) {
            changed(item.packageUserKey);
        }
    }

    public NotificationItem createItem(StatusBarNotification sbn, RankingMap rankingMap) {
        // ListenerConfig is built from the ranking entry for this notification's key, and the item
        // starts with an empty list.
        ListenerConfig config = ListenerConfig.of(rankingMap, sbn.getKey());
        return new NotificationItem(getApplicationContext(), sbn, config, Collections.emptyList());
    }

    private void changed(PackageUserKey key) {
        NotificationGroup group = listenerState.notifications.get(key);
        // A missing group counts as 0, which reports a status of false and a badge of 0.
        int count = group != null ? group.list.size() : 0;
        ListenerState.Listener callback = listenerState.callback;
        if (callback != null) {
            callback.onStatusChanged(key, count > 0);
        }
        badgeTracker.update(key, count);
    }
}

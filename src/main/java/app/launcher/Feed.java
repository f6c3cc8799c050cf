/*
 * Holds one feed's list of items, keeps a copy sorted by an optional comparator, and routes every
 * change through applyChanges. addItem, updateItem, removeItems, updateItems and onChanged turn a
 * request into an old list, a new list, and added and removed lists, then pass them on;
 * updateItem, removeItems and onChanged skip that call when nothing changed. applyChanges stores
 * both lists, tells the FeedNotifier, prunes child feeds and starts an asynchronous save in the
 * host's scope. Feeds are equal by type and variant alone.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class Feed implements Iterable<LaunchableItem>, FeedListener {
    public final FeedNotifier notifier;
    public final ActionHost host;
    public final int type;
    public final int variant;
    public final Comparator<LaunchableItem> comparator;
    /**
     * Sorted copy of the list when a comparator is set, else the list itself; this class assigns a
     * new list on each change rather than editing it.
     */
    public List<? extends LaunchableItem> items;
    /**
     * Latest list in the order it was given, before any sorting, read through getCurrentItems.
     */
    public final AtomicReference<List<LaunchableItem>> currentItems;
    /**
     * Feeds that lose any item newly added to this one; null means there are none.
     */
    public List<? extends Feed> children;

    public Feed(FeedNotifier feedNotifier, ActionHost host, int type, int variant, List<? extends LaunchableItem> list, Comparator<LaunchableItem> comparator) {
        this.notifier = feedNotifier;
        this.host = host;
        this.type = type;
        this.variant = variant;
        this.comparator = comparator;
        this.items = comparator != null ? kotlin.collections.CollectionsKt.sortedWith(list, comparator) : list;
        // Stores the unsorted input, so currentItems and items differ in order whenever a
        // comparator is set.
        this.currentItems = new AtomicReference<>((List<LaunchableItem>) list);
    }

    /**
     * Default-argument bridge: bit 16 of mask replaces list with an empty list and bit 32 drops
     * the comparator, so mask 48 builds an empty, unsorted feed.
     */
    public Feed(FeedNotifier feedNotifier, ActionHost host, int type, int variant, List list, Comparator comparator, int mask) {
        this(feedNotifier, host, type, variant, (mask & 16) != 0 ? kotlin.collections.CollectionsKt.emptyList() : list, (mask & 32) != 0 ? null : comparator);
    }

    public final List<LaunchableItem> getCurrentItems() {
        List<LaunchableItem> list = this.currentItems.get();
        // Falls back to an empty list when the reference holds null.
        return list != null ? list : kotlin.collections.CollectionsKt.<LaunchableItem>emptyList();
    }

    public final boolean hasItems() {
        return !this.items.isEmpty();
    }

    /**
     * Appends the item as updateItem does, so no other
     * item is reported as removed.
     */
    public final void addItem(LaunchableItem item) {
        updateItem(item);
    }

    /**
     * Only appends: if items already holds an equal item, nothing changes and nothing is sent;
     * otherwise the item goes to the end of the old list before re-sorting and is reported as the
     * single added item.
     */
    public final void updateItem(LaunchableItem item) {
        Iterable<LaunchableItem> iterable = Collections.singletonList(item);
        List<? extends LaunchableItem> list = this.items;
        ArrayList arrayList = new ArrayList();
        for (LaunchableItem candidate : iterable) {
            if (!list.contains(candidate)) {
                arrayList.add(candidate);
            }
        }
        List withoutDuplicates = kotlin.collections.CollectionsKt.distinct(arrayList);
        if (!withoutDuplicates.isEmpty()) {
            applyChangesWithDefaults(this, list, kotlin.collections.CollectionsKt.plus((java.util.Collection) list, (Iterable) withoutDuplicates), withoutDuplicates,
                    kotlin.collections.CollectionsKt.emptyList(), false, 16, null);
        }
    }

    public final void removeItem(LaunchableItem item) {
        removeItems(Collections.singletonList(item));
    }

    /**
     * Works in two passes, first collecting current items found in toRemove, then keeping every
     * current item not among them; for items [A, B, C] and toRemove [B, D] that gives removed [B]
     * and new list [A, C]. An empty feed or no match sends nothing.
     */
    public final void removeItems(List<? extends LaunchableItem> toRemove) {
        List<? extends LaunchableItem> current = this.items;
        if (!current.isEmpty()) {
            ArrayList removed = new ArrayList();
            Iterator iterator = current.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (toRemove.contains((LaunchableItem) next)) {
                    removed.add(next);
                }
            }
            if (!removed.isEmpty()) {
                ArrayList remaining = new ArrayList();
                Iterator rest = current.iterator();
                while (rest.hasNext()) {
                    Object item = rest.next();
                    if (!removed.contains((LaunchableItem) item)) {
                        remaining.add(item);
                    }
                }
                applyChangesWithDefaults(this, current, remaining, kotlin.collections.CollectionsKt.emptyList(), removed, false, 16, null);
            }
        }
    }

    @Override
    public void onChanged(List<? extends LaunchableItem> all, List<? extends LaunchableItem> updated, List<? extends LaunchableItem> removed) {
        if (!updated.isEmpty() || !removed.isEmpty()) {
            Iterable<? extends LaunchableItem> iterable = this.items;
            ArrayList arrayList = new ArrayList();
            boolean changed = false;
            Iterator<? extends LaunchableItem> it = iterable.iterator();
            while (it.hasNext()) {
                LaunchableItem next = it.next();
                if (!removed.contains(next)) {
                    Iterator<? extends LaunchableItem> iterator = updated.iterator();
                    LaunchableItem match = null;
                    while (iterator.hasNext()) {
                        LaunchableItem candidate = iterator.next();
                        if (kotlin.jvm.internal.Intrinsics.areEqual(next.key, candidate.key)) {
                            match = candidate;
                            break;
                        }
                    }
                    LaunchableItem replacement = match;
                    if (replacement == null) {
                        replacement = next;
                    }
                    // The item is compared by reference, not with equals.
                    changed = changed || replacement != next;
                    arrayList.add(replacement);
                } else {
                    // A dropped item always counts as a change.
                    changed = true;
                }
            }
            // Nothing is sent when every kept item is the same reference and none was dropped.
            if (changed) {
                updateItems(arrayList, true);
            }
        }
    }

    /**
     * Removes duplicates from newItems, then derives added as new items equal to no old one and
     * removed as old items absent from the new list, so an item replaced by an equal one is
     * neither added nor removed. Unlike updateItem, this calls applyChanges even when nothing
     * differs.
     */
    public final void updateItems(List<? extends LaunchableItem> newItems, boolean internal) {
        List<? extends LaunchableItem> oldItems = this.items;
        List<LaunchableItem> withoutDuplicates = kotlin.collections.CollectionsKt.distinct(newItems);
        applyChanges(oldItems, withoutDuplicates, kotlin.collections.CollectionsKt.minus(withoutDuplicates, (Iterable) oldItems), kotlin.collections.CollectionsKt.minus(oldItems, (Iterable) withoutDuplicates), internal);
    }

    // Default-argument bridge: bit 16 of the mask replaces internal with false.
    public static void applyChangesWithDefaults(Feed feed, List oldItems, List newItems, List added, List removed, boolean internal, int mask, Object unused) {
        // Both callers in this class pass mask 16, so the changes they make are always sent with
        // internal false.
        feed.applyChanges(oldItems, newItems, added, removed, (mask & 16) != 0 ? false : internal);
    }

    /**
     * oldItems is the old items, newItems the new items, added the added items and removed the removed
     * items. Every new item must pass requirePersistable before any state changes. Listeners are
     * notified before childIterator feeds are pruned, and the save is started last.
     */
    public void applyChanges(List<? extends LaunchableItem> oldItems, List<? extends LaunchableItem> newItems, List<? extends LaunchableItem> added, List<? extends LaunchableItem> removed, boolean internal) {
        Iterator<? extends LaunchableItem> it = newItems.iterator();
        while (it.hasNext()) {
            it.next().requirePersistable();
        }
        // Sorting builds a new list, so the caller's newItems is not reordered, and currentItems
        // keeps the given order.
        this.items = this.comparator != null ? kotlin.collections.CollectionsKt.sortedWith(newItems, this.comparator) : newItems;
        this.currentItems.set((List<LaunchableItem>) newItems);
        // Listeners run after both fields hold the new lists, so reading the feed from a listener
        // shows the new state.
        this.notifier.notifyChanged(this, oldItems, newItems, added, removed, internal);
        // Items newly added to this feed are removed from every childIterator feed.
        if (!added.isEmpty()) {
            List<? extends Feed> children = this.children;
            Iterator<? extends Feed> childIterator = children != null ? children.iterator() : null;
            if (childIterator != null) {
                while (childIterator.hasNext()) {
                    childIterator.next().removeItems(added);
                }
            }
        }
        // Takes the sorted list now; a later applyChanges assigns a new list and does not change
        // what this save receives.
        List<? extends LaunchableItem> saved = this.items;
        String message = "Save feed: " + this;
        ActionHost scope = this.host;
        final SaveFeedAction saveFeedAction = new SaveFeedAction(this, saved, null);
        // The save runs on the IO dispatcher within the host's scope, so it may finish after
        // this method returns.
        CoroutineHelper.launch(scope, kotlinx.coroutines.Dispatchers.getIO(), 0, saveFeedAction, 2, null);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Variant 0 names known types, for example type 4 gives Favorites and type 3 gives
        // StaticFeed(3); variants 1 to 3 get a fixed label with the type, and any other variant
        // prints both numbers, as Feed(8|2).
        switch (this.variant) {
            case 0:
                int i = this.type;
                sb.append(i != 1 ? i != 2 ? i != 4 ? i != 5 ? i != 6 ? i != 7 ? i != 9 ? "StaticFeed(" + this.type + ')' : "Blacklist" : "Most used blacklist" : "Most used" : "Home widget" : "Favorites" : "Imported" : "Media");
                break;
            case 1:
                sb.append("ActionFeed(" + this.type + ')');
                break;
            case 2:
                sb.append("ContextualFeed(" + this.type + ')');
                break;
            case 3:
                sb.append("ActionWidgetFeed(" + this.type + ')');
                break;
            default:
                sb.append("Feed(" + this.variant + '|' + this.type + ')');
                break;
        }
        sb.append(": ").append(this.items);
        return sb.toString();
    }

    @Override
    public Iterator<LaunchableItem> iterator() {
        // Iterates the sorted list, so a for-each loop sees comparator order rather than
        // currentItems order.
        return (Iterator<LaunchableItem>) this.items.iterator();
    }

    @Override
    public int hashCode() {
        // Uses only the fields equals compares; for example type 2 and variant 1 hash to 63.
        return (this.type * 31) + this.variant;
    }

    @Override
    public boolean equals(Object obj) {
        // Two feeds with the same type and variant are equal even when their items differ, so a
        // set or map holds only one of them.
        if (!(obj instanceof Feed)) {
            return false;
        }
        if (obj != this) {
            return this.type == ((Feed) obj).type && this.variant == ((Feed) obj).variant;
        }
        return true;
    }
}

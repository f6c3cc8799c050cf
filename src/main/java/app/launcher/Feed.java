package app.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A list of launcher items identified by type and variant only. Two feeds with the same pair are
 * equal whatever items they hold.
 */
public class Feed implements Iterable<LaunchableItem>, FeedListener {
    public final FeedNotifier notifier;
    public final ActionHost account;
    public final int type;
    public final int variant;
    public final Comparator<LaunchableItem> comparator;
    public List<? extends LaunchableItem> items;
    public final AtomicReference<List<LaunchableItem>> currentItems;
    public List<? extends Feed> children;

    public Feed(FeedNotifier feedNotifier, ActionHost actionContext, int i, int i2, List<? extends LaunchableItem> list, Comparator<LaunchableItem> comparator) {
        this.notifier = feedNotifier;
        this.account = actionContext;
        this.type = i;
        this.variant = i2;
        this.comparator = comparator;
        // When a comparator is given, items holds a sorted copy, while currentItems keeps the list
        // in the order it was received.
        this.items = comparator != null ? kotlin.collections.CollectionsKt.sortedWith(list, comparator) : list;
        this.currentItems = new AtomicReference<>((List<LaunchableItem>) list);
    }

    /**
     * Default-argument bridge. Bit 16 of the mask swaps the list for an empty one, and bit 32
     * drops the comparator.
     */
    public Feed(FeedNotifier feedNotifier, ActionHost actionContext, int i, int i2, List list, Comparator comparator, int i3) {
        this(feedNotifier, actionContext, i, i2, (i3 & 16) != 0 ? kotlin.collections.CollectionsKt.emptyList() : list, (i3 & 32) != 0 ? null : comparator);
    }

    public final List<LaunchableItem> getCurrentItems() {
        List<LaunchableItem> list = this.currentItems.get();
        // Returns an empty list instead of null.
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
     * The item is appended only if the feed doesn't already hold it. An item that is already
     * present causes no notification and no save.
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
     * Only items actually present in the feed are removed. If none match, nothing is notified or
     * saved.
     */
    public final void removeItems(List<? extends LaunchableItem> list) {
        List<? extends LaunchableItem> list2 = this.items;
        if (!list2.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            Iterator iterator = list2.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (list.contains((LaunchableItem) next)) {
                    arrayList.add(next);
                }
            }
            if (!arrayList.isEmpty()) {
                ArrayList arrayList2 = new ArrayList();
                Iterator iterator2 = list2.iterator();
                while (iterator2.hasNext()) {
                    Object next2 = iterator2.next();
                    if (!arrayList.contains((LaunchableItem) next2)) {
                        arrayList2.add(next2);
                    }
                }
                applyChangesWithDefaults(this, list2, arrayList2, kotlin.collections.CollectionsKt.emptyList(), arrayList, false, 16, null);
            }
        }
    }

    @Override
    public void onChanged(List<? extends LaunchableItem> list, List<? extends LaunchableItem> list2, List<? extends LaunchableItem> list3) {
        if (!list2.isEmpty() || !list3.isEmpty()) {
            Iterable<? extends LaunchableItem> iterable = this.items;
            ArrayList arrayList = new ArrayList();
            boolean z = false;
            Iterator<? extends LaunchableItem> it = iterable.iterator();
            while (it.hasNext()) {
                LaunchableItem next = it.next();
                if (!list3.contains(next)) {
                    Iterator<? extends LaunchableItem> iterator = list2.iterator();
                    LaunchableItem match = null;
                    while (iterator.hasNext()) {
                        LaunchableItem next2 = iterator.next();
                        if (kotlin.jvm.internal.Intrinsics.areEqual(next.key, next2.key)) {
                            match = next2;
                            break;
                        }
                    }
                    LaunchableItem replacement = match;
                    if (replacement == null) {
                        replacement = next;
                    }
                    // The account is compared by reference, not with equals.
                    z = z || replacement != next;
                    arrayList.add(replacement);
                } else {
                    z = true;
                }
            }
            if (z) {
                updateItems(arrayList, true);
            }
        }
    }

    public final void updateItems(List<? extends LaunchableItem> list, boolean z) {
        List<? extends LaunchableItem> list2 = this.items;
        // Duplicates are removed first, so the added and removed diffs are computed against a
        // distinct list.
        List<LaunchableItem> withoutDuplicates = kotlin.collections.CollectionsKt.distinct(list);
        applyChanges(list2, withoutDuplicates, kotlin.collections.CollectionsKt.minus(withoutDuplicates, (Iterable) list2), kotlin.collections.CollectionsKt.minus(list2, (Iterable) withoutDuplicates), z);
    }

    // Default-argument bridge: bit 16 of the mask replaces z with false.
    public static void applyChangesWithDefaults(Feed feed, List list, List list2, List list3, List list4, boolean z, int i, Object obj) {
        feed.applyChanges(list, list2, list3, list4, (i & 16) != 0 ? false : z);
    }

    /**
     * list is the old items, list2 the new items, list3 the added items and list4 the removed
     * items. Every new item must pass requirePersistable before any state changes. Listeners are
     * notified before child feeds are pruned, and the save is started last.
     */
    public void applyChanges(List<? extends LaunchableItem> list, List<? extends LaunchableItem> list2, List<? extends LaunchableItem> list3, List<? extends LaunchableItem> list4, boolean z) {
        Iterator<? extends LaunchableItem> it = list2.iterator();
        while (it.hasNext()) {
            it.next().requirePersistable();
        }
        this.items = this.comparator != null ? kotlin.collections.CollectionsKt.sortedWith(list2, this.comparator) : list2;
        this.currentItems.set((List<LaunchableItem>) list2);
        this.notifier.notifyChanged(this, list, list2, list3, list4, z);
        // Items newly added to this feed are removed from every child feed.
        if (!list3.isEmpty()) {
            List<? extends Feed> list5 = this.children;
            Iterator<? extends Feed> it2 = list5 != null ? list5.iterator() : null;
            if (it2 != null) {
                while (it2.hasNext()) {
                    it2.next().removeItems(list3);
                }
            }
        }
        List<? extends LaunchableItem> list6 = this.items;
        String message = "Save feed: " + this;
        ActionHost scope = this.account;
        final SaveFeedAction saveFeedAction = new SaveFeedAction(this, list6, null);
        // The save runs on the IO dispatcher within the account's scope, so it may finish after
        // this method returns.
        CoroutineHelper.launch(scope, kotlinx.coroutines.Dispatchers.getIO(), 0, saveFeedAction, 2, null);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        switch (this.variant) {
            case 0:
                int i = this.type;
                // Variant 0 maps known types to names, and any other type prints as
                // StaticFeed(type).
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
        return (Iterator<LaunchableItem>) this.items.iterator();
    }

    @Override
    public int hashCode() {
        // Uses only type and variant, to match equals. For example, type 2 and variant 1 give 2 *
        // 31 + 1 = 63.
        return (this.type * 31) + this.variant;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Feed)) {
            return false;
        }
        if (obj != this) {
            return this.type == ((Feed) obj).type && this.variant == ((Feed) obj).variant;
        }
        return true;
    }
}

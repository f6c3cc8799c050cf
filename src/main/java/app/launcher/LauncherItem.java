/*
 * Base class for a launcher page identified by its PageId category, which alone decides equality
 * and hash code. startLoad registers the item with the launcher's pending entries and loaded-items
 * listeners and gives it a main-thread coroutine scope; cancelPendingLoad cancels that scope and
 * removes both registrations, so it must follow startLoad. refreshChildren turns the children into
 * sections and passes them through syncSectionManager to the launcher's shared SectionManager,
 * which the item only feeds while it is the navigator's current item. Most other methods are
 * default hooks that subclasses override.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;

public abstract class LauncherItem extends ItemBase implements ScrollInfo.ScrollListener {
    public final ActionHost launcher;
    public final PageId category;
    public final LauncherItem parent;
    public boolean added;
    public final LauncherNavigator container;
    public List<ActionTarget> children;
    /**
     * Null until startLoad creates it; cancelPendingLoad throws if it is still null.
     */
    public kotlinx.coroutines.CoroutineScope future;
    /**
     * Sections built by refreshChildren; they start empty and reach the section manager only while
     * this page is active.
     */
    public List<DiffBuilder.Section> pendingItems;

    public LauncherItem(ActionHost launcher, PageId category, int[] ids, boolean queryFlags, LauncherItem parent) {
        super(ids, queryFlags);
        this.launcher = launcher;
        this.category = category;
        this.parent = parent;

        // Read once here, so the item keeps this navigator even if the launcher's field is later
        // reassigned.
        this.container = launcher.navigator;
        this.children = new ArrayList<>(0);
        this.pendingItems = java.util.Collections.emptyList();
    }

    // Bits 4, 8 and 0x10 of the mask select the defaults for ids, flag and parent.
    public LauncherItem(ActionHost launcher, PageId category, int[] ids, boolean queryFlags, LauncherItem parent, int mask) {
        // For example, mask 0x0C gives an empty ids array and a false flag but keeps the given
        // parent; with 0x10 set, the parent becomes the adapter holder's current item, and a null
        // current item throws.
        this(launcher, category, (mask & 4) != 0 ? new int[0] : ids, (mask & 8) != 0 ? false : queryFlags,
                (mask & 0x10) != 0 ? Objects.requireNonNull(launcher.adapterHolder.currentItem) : parent);
    }

    /**
     * A page with no ids and no parent, such as the credits page.
     */
    public LauncherItem(ActionHost launcher, PageId category) {
        this(launcher, category, new int[0], false, null);
    }

    public boolean onMove(int from, int to) {
        return false;
    }

    public boolean isNotToolbar() {
        return !(this instanceof AdapterState);
    }

    public boolean onScroll(View view, float displacement) {
        return false;
    }

    public SearchResult createDragInfo() {
        return null;
    }

    @Override
    public void onItemChanged(ScrollInfo info) {
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LauncherItem)) {
            return false;
        }
        // Categories are compared by reference, so two items with the same category are equal
        // whatever their ids or parent, which matches hashCode.
        return category == ((LauncherItem) other).category;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.category);
    }

    public Drawable getIcon() {
        return null;
    }

    public boolean isDraggable() {
        return false;
    }

    public void onViewAttached(View view) {
    }

    public void onViewDetached(View view) {
    }

    @Override
    public String toString() {
        return new StringBuilder("AQb/wh61duYceEYBbp8[").append(this.category).append(']').toString();
    }

    public final void syncSectionManager() {
        // The reset runs before the active check, so an inactive item still clears the shared
        // section state.
        this.launcher.sectionManager.reset();
        if (!this.isOnActivePage()) return;
        SectionManager manager = this.launcher.sectionManager;
        boolean isAtAGlance = this instanceof AtAGlancePage;
        // The glance page pushes its items once; any other item becomes the current one.
        if (isAtAGlance) {
            if (!manager.glanceQueued) {
                manager.queuedSections.add(manager.glanceItems);
                manager.glanceQueued = true;
            }
        } else {
            manager.pendingPage = this;
            manager.glanceQueued = false;
            manager.queuedSections.add(this.pendingItems);
        }
    }

    public final boolean isOnActivePage() {
        LauncherItem current = this.container.currentItem;
        Objects.requireNonNull(current);
        // Because equals compares only categories, any item of the current item's category counts
        // as active, not just this instance; a navigator with no current item makes this throw.
        return kotlin.jvm.internal.Intrinsics.areEqual(current, this);
    }

    @Override
    public void onDataChanged(Feed feed, List<? extends LaunchableItem> old, List<? extends LaunchableItem> current,
            Collection<? extends LaunchableItem> added, Collection<? extends LaunchableItem> removed, boolean isInternal) {
    }

    /**
     * Children are replaced in place at the same index, and only those whose packageKey is in keys. The
     * size is read once, so children must not grow or shrink during the loop.
     */
    public final void refreshItems(List<PackageUserKey> keys) {
        // Read once before the loop, so every notification in this pass uses the same answer.
        boolean isActive = this.isOnActivePage();
        int size = this.children.size();
        for (int i = 0; i < size; ++i) {
            ActionTarget child = this.children.get(i);
            // Only FeedPaddingItem children are rebuilt; the cast to ItemProvider supplies their
            // packageKey.
            if (child instanceof FeedPaddingItem) {
                if (keys.contains(((ItemProvider) child).asItem().packageKey)) {
                    List<ActionTarget> loadedItems = this.children;
                    ActionHost host = this.launcher;
                    ActionTarget widget = host.widgetFactory.createWidget(host, (FeedPaddingItem) child);
                    loadedItems.set(i, widget);
                    if (isActive) {
                        // The navigator shows only the current page's children, so an inactive
                        // page updates its list without notifying.
                        this.container.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    public void startLoad() {
        int[] ids = this.ids;
        // A null ids array counts as having ids, so the item is registered; only an empty array
        // with queryFlags false skips registration.
        boolean noIds = ids != null && ids.length == 0;
        if (!noIds || this.queryFlags) {
            this.launcher.pending.entries.add(this);
        }

        // The load scope hangs off the launcher's own job.
        kotlinx.coroutines.Job job = this.launcher.getCoroutineContext().get(kotlinx.coroutines.Job.Key);
        // As a supervisor child of the launcher's job, this scope is cancelled when the launcher's
        // job is, while one failed load does not cancel the other coroutines in the scope.
        kotlinx.coroutines.CompletableJob loadTask = kotlinx.coroutines.SupervisorKt.SupervisorJob(job);
        kotlinx.coroutines.CoroutineDispatcher context = kotlinx.coroutines.Dispatchers.getMain();
        this.future = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(context.plus(loadTask));
        this.launcher.loadedItems.listeners.add(this);
    }

    public void cancelPendingLoad() {
        kotlinx.coroutines.CoroutineScope future = this.future;
        Objects.requireNonNull(future);
        String msg = "AQb/wh61duYceEYBbp8[" + this.category + "] KQL52A+yavEr";
        CancellationException ex = new CancellationException(msg);
        ex.initCause(null);
        kotlinx.coroutines.CoroutineScopeKt.cancel(future, ex);

        // These removals undo the two registrations made in startLoad.
        this.launcher.loadedItems.listeners.remove(this);
        this.launcher.pending.entries.remove(this);
    }

    /**
     * The children changed: their sections become this page's, for the fast scrollbar.
     */
    public final void refreshChildren() {
        // The builder is sized from the current child count before the loop adds each child in
        // order.
        DiffBuilder builder = new DiffBuilder(this.launcher, this.children.size());
        for (ActionTarget child : this.children) {
            builder.add(child);
        }
        this.pendingItems = builder.build();
        // Syncing at once lets an active page show the new sections without waiting for another
        // call.
        this.syncSectionManager();
    }

    public void markDetached() {
        this.added = false;
    }

    public void addToLauncher() {
        // Sections are synced before the item is registered and its children are handed to the
        // navigator.
        this.syncSectionManager();
        this.launcher.registry.register(this);
        this.container.setItems(this.children, true);
    }

    public boolean isParentReady() {
        LauncherItem parent;
        // A page with a parent is ready once the navigator holds that parent; a page without one
        // is ready only while the navigator is empty.
        if (this.parent != null) {
            LauncherNavigator holder = this.container;
            parent = this.parent;
            return holder.hasItem(parent);
        } else {
            LauncherNavigator holder = this.container;
            return holder.isEmpty();
        }
    }
}

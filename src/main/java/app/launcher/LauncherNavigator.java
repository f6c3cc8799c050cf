/*
 * Keeps track of which launcher page is shown and feeds that page's rows into a single home
 * adapter. openPage makes a page current, starts its load and tells search about it. It releases
 * the page being left, unless the new page's parent is that page. setItems then swaps the
 * adapter's rows, either by a diff or by a full refresh. An open search overrides the page id that
 * getPage reports, and showHome builds the glance page with the all-apps state on it only when no
 * state was saved yet.
 */
package app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import dralalio.launcher.settings.SettingsActivity;
import dralalio.launcher.ui.HomeActivity;

/**
 * Shows the pages of the home list: the page on top of the back stack gives the adapter its rows.
 */
public final class LauncherNavigator {
    public final ActionHost host;
    /**
     * Always the same object as host.
     */
    public final ActionHost settings;
    /**
     * homeAdapter, adapter and sections are one adapter instance, so rows set through any of them
     * show in all three.
     */
    public final HomeItemAdapter homeAdapter;
    public final HomeItemAdapter adapter;
    public final HomeItemAdapter sections;
    /**
     * After openPage, currentItem, rootItem and item all point at the same page; rootItem null
     * means no page was opened yet, which isEmpty reports.
     */
    public LauncherItem currentItem;
    public LauncherItem rootItem;
    public LauncherItem item;
    /**
     * The saved all-apps state; once it is set, showHome reopens it instead of building a new
     * glance page.
     */
    public AdapterState state;
    public boolean searchOpen;

    public LauncherNavigator(ActionHost host) {
        this.host = host;
        this.settings = host;
        this.homeAdapter = this.adapter = this.sections = new HomeItemAdapter(host);
    }

    /**
     * Ready needs both an opened page and at least one row in the adapter, so a page whose rows
     * are still loading is not ready.
     */
    public boolean isReady() {
        return rootItem != null && !homeAdapter.items.isEmpty();
    }

    public boolean isEmpty() {
        return rootItem == null;
    }

    public boolean hasItem(LauncherItem page) {
        return rootItem == page;
    }

    /**
     * Shows the rows: a diff against the shown rows when committing, else a full refresh. The
     * shown page's sections go to the fast scrollbar.
     */
    public void setItems(List<? extends ActionTarget> items, boolean commit) {
        // The previous rows are kept so the diff can compare them with the new ones; the new list
        // is a copy, so later changes to the caller's list do not reach the adapter.
        List<? extends ActionTarget> old = homeAdapter.items;
        homeAdapter.items = new ArrayList<>(items);
        // With no rows shown before there is nothing to diff against, so an empty old list takes
        // the full refresh, as commit false does.
        if (commit && !old.isEmpty()) {
            DiffUtil.calculateDiff(new HomeItemAdapter.ItemDiffCallback(old, homeAdapter.items)).dispatchUpdatesTo(homeAdapter);
        } else {
            homeAdapter.notifyDataSetChanged();
        }
        // The scrollbar is updated only when the host's activity is the home screen and that
        // screen has a scrollbar.
        Activity activity = host.activity;
        if (activity instanceof HomeActivity && ((HomeActivity) activity).scrollbar != null) {
            host.sectionManager.updateScrollbar(((HomeActivity) activity).scrollbar.scrollbarBinder, false);
        }
    }

    /**
     * The shown page replaced its row at the position: the shown copy of the rows takes the new
     * row where it shows the same item there, and the row is bound again.
     */
    @SuppressWarnings("unchecked")
    public void notifyItemChanged(int position) {
        // This is the copy made by setItems, so replacing an entry here leaves the page's own
        // children list untouched.
        List<ActionTarget> shown = (List<ActionTarget>) homeAdapter.items;
        ActionTarget row = currentItem.children.get(position);
        // The row is taken over only when the position exists in the shown copy and holds the same
        // item; if the shown rows have moved since, the old entry stays and only a rebind is
        // requested.
        if (position < shown.size() && shown.get(position).isSameItem(row)) {
            shown.set(position, row);
        }
        homeAdapter.notifyItemChanged(position);
    }

    public PageId getPage() {
        // Open search wins over the page, and with no page opened the id is HOME; for example,
        // searchOpen true on any page gives SEARCH.
        return searchOpen ? PageId.SEARCH : rootItem != null ? rootItem.category : PageId.HOME;
    }

    /**
     * Shows the page on top of the current one, and loads it. The page left is released, unless the
     * new page opens on it (the page of all apps on the glance page): it no longer follows the
     * feeds or shows its rows.
     */
    public void openPage(LauncherItem page) {
        // A page opened on top of the current one, or the same page opened again, leaves the
        // current page loading and attached.
        if (currentItem != null && currentItem != page && page.parent != currentItem) {
            currentItem.cancelPendingLoad();
            currentItem.markDetached();
        }
        currentItem = rootItem = item = page;
        // The icon picker's rows are icons: its page shows as a grid, every other as a list.
        host.settings.gridLayout.setValue(page instanceof PickerPage);
        // Only AdapterState pages replace the saved state; other pages leave it, so showHome can
        // return to it.
        if (page instanceof AdapterState) {
            state = (AdapterState) page;
        }
        // The page is attached before its load starts, and search learns of it afterwards.
        page.addToLauncher();
        page.startLoad();
        host.searchManager.onPageShown(page);
        // A page asked for in settings (Credits, the media apps) shows on the home list, which
        // comes to the front for it.
        if (host.statusBarHost.dispatcher.getCurrent() instanceof SettingsActivity) {
            host.context.startActivity(new Intent(host.context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The shown page's rows are loaded: the list shows them from the top.
     */
    public void onItemLoaded(LauncherItem page) {
        host.sectionManager.scrollToSection();
    }

    public void applyState(AdapterState page) {
        state = page;
        // The state is saved even when its page is already shown, but only a page that is not
        // current is reopened, so its load is not restarted.
        if (currentItem != page) {
            openPage(page);
        }
    }

    /**
     * The home: the glance page at the root, with the page of all apps shown on it.
     */
    public void showHome() {
        // On the first call the glance page opens first, then the all-apps state built on it, so
        // the glance page is not released and openPage saves the new state.
        if (state == null) {
            AtAGlancePage home = new AtAGlancePage(host);
            openPage(home);
            openPage(new AdapterState(host, home));
        } else {
            applyState(state);
        }
    }

    /**
     * Opens the page of the given id over the shown one; its content is revealed from the tapped
     * row. QuickAction 20 (widgets) asks for page 2, the widgets page; another id leaves the shown
     * page.
     */
    public Page showPage(boolean animate, int page) {
        if (page == 2) {
            openPage(new WidgetPickerPage(host));
        }
        // The returned Page wraps whatever page is current after the step above, with a new
        // content object.
        return new Page(currentItem, new PageContent());
    }

    public static final class Page {
        public final LauncherItem item;
        public final PageContent content;

        public Page(LauncherItem item, PageContent content) {
            this.item = item;
            this.content = content;
        }
    }

    public static final class PageContent {
        /**
         * Reveals the page's content from the anchor; the page's rows are already shown, with no
         * animation.
         */
        public void reveal(View anchor) {
        }
    }

    /**
     * The hidden apps (the Features screen's row): a sheet of the installed apps with the hidden
     * ones checked. Checking an app hides it from the list; unchecking shows it again.
     */
    public void refresh() {
        ListSource source = new ListSource(host);
        // The sheet gets every app entry, the keys of the apps now hidden as the checked ones, and
        // a new empty list.
        host.dialogManager.showSheet(new ListItemsBuilder(source, source.entries(), source.hiddenIds(), new ArrayList<>()));
    }

    public void openSearch() {
        setSearchOpen(true);
    }

    public void closeSearch() {
        setSearchOpen(false);
    }

    public void start() {
        // Calls the search manager's open even when search is already open.
        openSearch();
    }

    public void toggle() {
        setSearchOpen(!searchOpen);
    }

    /**
     * The action of the page of all apps (its icon is the search toggle's): opens or closes search.
     */
    public void performAction() {
        toggle();
    }

    private void setSearchOpen(boolean open) {
        // The flag is set before the search manager is called, so getPage already gives the new
        // answer during that call.
        searchOpen = open;
        if (open) {
            host.searchManager.open();
        } else {
            host.searchManager.close();
        }
    }
}

/*
 * Buffers the section lists that pages queue. When updateScrollbar runs while no section is being
 * dragged, it gives only the newest list to the scrollbar and discards the rest. At that moment it
 * records the pending page and the host's navigator as what the scrollbar now reflects. It also
 * scrolls the home activity's list to the top and stores a picked custom icon on the app's cached
 * entry.
 */
package app.launcher;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dralalio.launcher.ui.HomeActivity;

/**
 * Hands the sections of the shown page to the fast scrollbar. Pages queue their sections; the
 * newest queued list wins.
 */
public final class SectionManager {
    public final ActionHost host;
    /**
     * Each entry is one page's whole section list; a null entry, if it is the newest, reaches the
     * scrollbar as an empty list.
     */
    public final List<List<DiffBuilder.Section>> queuedSections = new ArrayList<>();
    public final List<DiffBuilder.Section> glanceItems = new ArrayList<>();
    public LauncherItem pendingPage;
    public LauncherItem shownPage;
    public LauncherNavigator navigator;
    public boolean glanceQueued;
    public boolean isActive;

    public SectionManager(ActionHost host) {
        this.host = host;
    }

    /**
     * Keeps the icon picked for the app with its stored entry, so that its icon is drawn from it
     * again after a reload or a new shape.
     */
    public void saveItem(LaunchableItem item, String customIcon) {
        final LookupResult entry = IconPickerHost.findEntry(host, item);
        if (entry != null) {
            entry.customIcon = customIcon;
            // Writes only that one entry back; with no stored entry for the app the icon is not
            // saved.
            host.database.getCacheStorage().updateAll(java.util.Collections.singletonList(entry));
        }
    }

    public void reset() {
        queuedSections.clear();
    }

    /**
     * Scrolls the list back to its top, where a section without rows (the header) sits.
     */
    public void scrollToSection() {
        RecyclerView list = list();
        if (list != null) {
            list.scrollToPosition(0);
        }
    }

    /**
     * Gives the scrollbar the newest queued sections, unless the user is on a section right now.
     */
    public void updateScrollbar(ScrollbarController scrollbar, boolean animate) {
        // Returning early keeps the queue intact, so its newest list is applied by a later call
        // once dragging ends.
        if (scrollbar.isSectionActive || queuedSections.isEmpty()) {
            return;
        }
        List<DiffBuilder.Section> sections = queuedSections.get(queuedSections.size() - 1);
        queuedSections.clear();
        scrollbar.sections = sections != null ? sections : Collections.<DiffBuilder.Section>emptyList();
        shownPage = pendingPage;
        navigator = host.navigator;
        scrollbar.updateLayout();
        scrollbar.updateVisibility();
    }

    private RecyclerView list() {
        Activity activity = host.activity;
        return activity instanceof HomeActivity && ((HomeActivity) activity).scrollbar != null
                ? ((HomeActivity) activity).scrollbar.recyclerView : null;
    }
}

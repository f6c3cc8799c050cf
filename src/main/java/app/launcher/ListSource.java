/*
 * Lists the repository's apps, sorted alphabetically, as sheet entries and hidden keys. It writes
 * hide choices back by flipping one flag bit in each app's stored entry and replacing the app's
 * item.
 */
package app.launcher;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The installed apps as the hidden-apps sheet lists them, grouped by their section letter. An
 * app's hidden state is bit 8 of its stored entry's flags.
 */
public final class ListSource {
    public final ActionHost host;
    public final Resources resources;

    public ListSource(ActionHost host) {
        this.host = host;
        this.resources = host.context.getResources();
    }

    public List<AppInfoActionItem> apps() {
        // The list is built anew on each call, so entries, hiddenIds and setHidden each query the
        // repository and sort again.
        List<AppInfoActionItem> apps = new ArrayList<>();
        for (LaunchableItem item : host.appRepository.allItems()) {
            if (item instanceof AppInfoActionItem) {
                apps.add((AppInfoActionItem) item);
            }
        }
        Collections.sort(apps, LaunchableItem.Companion.getAlphaComparator());
        return apps;
    }

    public List<Entry> entries() {
        List<Entry> entries = new ArrayList<>();
        for (AppInfoActionItem app : apps()) {
            // The section label is the app category's label turned into a string.
            entries.add(new Entry(String.valueOf(app.category.getLabel()), app.title, app.key));
        }
        return entries;
    }

    public List<Object> hiddenIds() {
        List<Object> ids = new ArrayList<>();
        for (AppInfoActionItem app : apps()) {
            if (app.hidden) {
                ids.add(app.key);
            }
        }
        return ids;
    }

    /**
     * Hides the apps whose keys are given and shows the others again: each changed entry is
     * stored and its item replaced in the list.
     */
    public void setHidden(Collection<?> hiddenKeys) {
        ResourceIdResolver storage = host.database.getCacheStorage();
        for (AppInfoActionItem app : apps()) {
            boolean hide = hiddenKeys.contains(app.key);
            LookupResult entry = storage.getEntry(app.key.id);
            // Apps whose hidden state already matches, or that have no stored entry, are skipped,
            // so only real changes are written.
            if (hide == app.hidden || entry == null) {
                continue;
            }
            // For example, flags 5 becomes 13 when hidden, and 13 becomes 5 when shown again; all
            // other bits are kept.
            entry.flags = hide ? entry.flags | 8 : entry.flags & ~8;
            storage.updateAll(Collections.singletonList(entry));
            // The repository gets a new item built from the updated entry, so the list sees the
            // new hidden state.
            host.appRepository.update(new AppInfoActionItem(host, entry));
        }
    }
}

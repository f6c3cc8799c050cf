/*
 * Collects what pages put on the home list. register adds a page only once, skipping it when an
 * equal entry is already there, and the list itself accepts any kind of object.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * What the shown pages have put on the home list and must let go of when they are done: the pages
 * themselves and the rows that hold outside callbacks.
 */
public final class PageRegistry {
    public final List<Object> entries = new ArrayList<>();

    public void register(LauncherItem page) {
        if (!entries.contains(page)) {
            entries.add(page);
        }
    }
}

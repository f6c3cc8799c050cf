/*
 * Holds a final, initially empty list of entries, kept in insertion order.
 */
package app.launcher;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored list of uris, each with a flag.
 */
public final class UriList {
    public final List<Entry> entries = new ArrayList<>();

    /**
     * Each entry is immutable: both fields are set once in the constructor.
     */
    public static final class Entry {
        public final Uri uri;
        public final boolean flag;

        public Entry(Uri uri, boolean flag) {
            this.uri = uri;
            this.flag = flag;
        }
    }
}

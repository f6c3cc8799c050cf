/*
 * An immutable value of three public final fields; key is typed Object, so its kind and equality
 * depend on what callers store.
 */
package app.launcher;

/**
 * One row of the hidden-apps sheet: its section, its title and the app's key, which the sheet
 * selects it by.
 */
public final class Entry {
    public final String category;
    public final String title;
    public final Object key;

    public Entry(String category, String title, Object key) {
        this.category = category;
        this.title = title;
        this.key = key;
    }
}

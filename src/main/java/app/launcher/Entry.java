package app.launcher;

/**
 * One row of the hidden-apps sheet: its section, its title and the app's key, which the sheet
 * selects it by.
 */
public final class Entry {
    public final String category;
    public final String subtitle;
    public final Object icon;

    public Entry(String category, String subtitle, Object icon) {
        this.category = category;
        this.subtitle = subtitle;
        this.icon = icon;
    }
}

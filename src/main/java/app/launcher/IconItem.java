package app.launcher;

/**
 * A row of the icon picker: its binder draws the icon into the row's holder, also on its own
 * when only the icon changed.
 */
public abstract class IconItem extends ActionTarget {
    public final Binder binder;

    public IconItem(ActionHost host, int type, Binder binder) {
        super(host, type, ItemsHelper.getItemId());
        this.binder = binder;
    }

    public interface Binder {
        void bind(HomeItemAdapter.AppInfoHolder holder);
    }
}

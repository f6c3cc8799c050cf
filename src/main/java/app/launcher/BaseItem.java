/*
 * Base of the home-list rows bound to a LaunchableItem. It binds title, text colour, label
 * visibility and icon onto a LauncherView. A click goes to the item's activate with options built
 * from the view, and a long click opens the item popup. Identity for diffing needs the same class,
 * the same itemId and an equal item; content sameness also needs the very same item instance.
 */
package app.launcher;

import android.graphics.Color;
import android.view.View;

/**
 * A row that shows one launchable item: its title and icon. A click activates the item and a
 * long click opens its popup.
 */
public abstract class BaseItem extends ActionTarget implements ItemProvider, ItemBinder {
    public final LaunchableItem item;
    public final DiffGroup group;

    public BaseItem(ActionHost host, int viewType, LaunchableItem item, long id, DiffGroup group) {
        super(host, viewType, id);
        this.item = item;
        this.group = group;
    }

    public BaseItem(BaseItem source) {
        this(source.host, source.viewType, source.item, source.itemId, source.group);
    }

    @Override
    public LaunchableItem asItem() {
        return item;
    }

    @Override
    public DiffGroup getSortKey() {
        return group;
    }

    public int getMode() {
        return 1;
    }

    public int getCount() {
        return 0;
    }

    public boolean isDismissible() {
        return true;
    }

    @Override
    public boolean isSameItem(ActionTarget other) {
        // Classes must match exactly, so rows of different subclasses for the same item never
        // count as the same.
        return other != null && other.getClass() == getClass() && other.itemId == itemId && item.equals(((BaseItem) other).item);
    }

    /**
     * A reloaded item (new title, or an icon rendered again) is a new instance, so its row is bound
     * again.
     */
    @Override
    public boolean isContentSame(ActionTarget other) {
        return isSameItem(other) && item == ((BaseItem) other).item;
    }

    @Override
    public void bind(HomeItemAdapter.BaseHolder holder) {
        if (holder instanceof LauncherView) {
            LauncherView view = (LauncherView) holder;
            view.titleView.setText(item.title);
            // Dark text mode 2 forces black titles; any other value uses the home_text colour.
            view.titleView.setTextColor(host.settings.getDarkTextMode() == 2 ? Color.BLACK : context.getColor(R.color.home_text));
            // INVISIBLE rather than GONE, so the title keeps its space when labels are hidden.
            view.titleView.setVisibility(hideLabels || host.preferences.getBoolean("dralalio.launcher.key.HIDE_DESKTOP_LABELS", false) ? View.INVISIBLE : View.VISIBLE);
            item.bindIcon(view);
        }
    }

    @Override
    public void onItemClick(HomeItemAdapter.BaseHolder holder, View view) {
        item.activate(host, view, this, ActivityOptionsHelper.makeOptions(view));
    }

    @Override
    public boolean onItemLongClick(HomeItemAdapter.BaseHolder holder, View view) {
        host.hintPresenter.showItemPopup(item, this, view);
        // Returns true, so the long press is always reported as handled.
        return true;
    }

    @Override
    public boolean equals(Object other) {
        // Anything that is not an ActionTarget becomes null, which isSameItem rejects, so equals
        // returns false instead of throwing.
        return isSameItem((ActionTarget) (other instanceof ActionTarget ? other : null));
    }

    @Override
    public int hashCode() {
        // Hashing by the item alone stays consistent with equals, because equal rows always have
        // equal items.
        return item.hashCode();
    }
}

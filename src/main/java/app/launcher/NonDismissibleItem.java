/*
 * A BaseItem built from another BaseItem, whose isDismissible is final and always returns false.
 */
package app.launcher;

public final class NonDismissibleItem extends BaseItem {

    public NonDismissibleItem(final BaseItem itemSource) {
        super(itemSource);
    }

    @Override
    public final boolean isDismissible() {
        return false;
    }
}

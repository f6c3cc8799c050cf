/*
 * Builds a selection sheet in two steps. The constructor hands a fresh Params to the caller's
 * builder function, then copies its title, flags, callback and item lists into final fields, and
 * createPresenter passes the finished builder to an ItemListHolder. Params gathers rows through
 * instance methods and through static helpers whose int mask picks which arguments fall back to
 * defaults. A selectable row with its own callback is stored twice, in items with a shared
 * placeholder and in itemsWithCallback with the real callback, both holding the same index, and
 * selectItem keeps the two copies in step.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.content.Context;
import android.view.View;

import dralalio.launcher.ui.ButtonDefaultBackground;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog built by a builder callback that fills a Params. Field values are read once, after the
 * builder returns.
 */
public class SelectionDialogBuilder<ItemId> extends DialogBase {
    public final boolean cancelable;
    public final CharSequence title;
    public final CharSequence summary;
    public final boolean handle;
    public final Context context;
    public final Function1<Collection<? extends ItemId>, Unit> onSelect;
    /**
     * leftButtons holds every row in the order added; secondaryItems holds only the selectable
     * rows added with a callback.
     */
    public final List<DialogItem.DialogItemBase> leftButtons, secondaryItems;
    /**
     * dismissOnSelect starts true through Params.dismissFlag, while singleChoice and
     * dismissOnClick start false unless the builder sets them.
     */
    public final boolean dismissOnSelect;
    public final boolean singleChoice, dismissOnClick;

    public SelectionDialogBuilder(Context context, Function1<? super Params, ?> builder) {
        // Assigned before the builder runs, because Params methods such as setTitle and the static
        // helpers read this context through the outer builder.
        this.context = context;
        // createParams can be overridden, so a subclass can give the builder function its own
        // Params.
        Params params = createParams();
        builder.invoke(params);
        CharSequence title = params.titleText;
        // A screen without a title is rejected, so every builder must set titleText, directly or
        // through setTitle.
        if (!(title != null)) {
            throw new IllegalStateException("Title cannot be null".toString());
        } else {
            this.title = title;
            // Only the title is checked; summary may remain null.
            this.summary = params.summaryText;
            this.handle = params.handle;
            this.cancelable = params.cancelableFlag;
            // The lists are shared with Params, not copied, so later edits through Params show up
            // here.
            this.leftButtons = params.items;
            this.secondaryItems = params.itemsWithCallback;
            // Params accepts a callback for any supertype of the collection. The double cast
            // narrows it to the field's type without a check.
            this.onSelect = (Function1<Collection<? extends ItemId>, Unit>) (Function1) params.onClick;
            this.dismissOnSelect = params.dismissFlag;
            this.singleChoice = params.singleChoiceFlag;
            this.dismissOnClick = params.dismissOnClick;
        }
    }

    @Override
    public DialogPresenter<? extends DialogBase> createPresenter(ComposeScope scope) {
        return new ItemListHolder<>(scope, this);
    }

    public Params createParams() {
        return new Params();
    }

    /**
     * An inner class, so each Params belongs to the builder that created it and can only be made
     * through one.
     */
    public class Params {
        public CharSequence titleText, summaryText;
        public boolean handle;
        /**
         * With no builder calls the sheet is cancelable and dismisses after selection.
         */
        public boolean cancelableFlag = true,
                dismissFlag = true,
                singleChoiceFlag, dismissOnClick;

        /**
         * Stays null unless the builder or one of the setOnClick helpers assigns it. The last
         * assignment wins, since nothing chains callbacks.
         */
        public Function1<? super Collection<? extends ItemId>, Unit> onClick;
        public final List<DialogItem.DialogItemBase> items = new ArrayList();
        public final List<DialogItem.DialogItemBase> itemsWithCallback = new ArrayList();
        /**
         * Main-list items that have their own callback get this value in its place. The real
         * callback goes only to itemsWithCallback.
         */
        public final kotlin.Lazy lazyCallback = kotlin.LazyKt.lazy(DefaultItemsFactory.INSTANCE);

        // Replaces each not yet selected item with the given id by its selected form.
        public final void updateSelection(List<DialogItem.DialogItemBase> items, ItemId id) {
            // i counts every element, headers and buttons included, so index is the list position
            // that set replaces.
            int i = 0;
            for (Object e : items) {
                // i++ wraps to a negative value past Integer.MAX_VALUE, and the guard turns that
                // into an exception.
                int index = i++;
                if(index < 0){
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                DialogItem.DialogItemBase item = (DialogItem.DialogItemBase) e;
                // Only SelectableItem rows carry an id; headers and action rows are passed over.
                if(item instanceof DialogItem.SelectableItem){
                    DialogItem.SelectableItem selectableItem = (DialogItem.SelectableItem) item;
                    // Every matching item is replaced, not just the first. Already selected ones
                    // are left alone, so repeated calls change nothing.
                    if(Intrinsics.areEqual(selectableItem.id, id) && !selectableItem.selected){
                        // set keeps the size, so iterating an ArrayList continues after the
                        // replacement.
                        items.set(index, selectableItem.asSelected());
                    }
                }
            }
        }

        /**
         * Both lists hold copies of the same items, so selection is applied to each to keep them
         * in step.
         */
        public final void selectItem(ItemId id) {
            // For an id present once in each list, both copies end up selected; an id in neither
            // list changes nothing.
            updateSelection(items, id);
            updateSelection(itemsWithCallback, id);
        }

        /**
         * type selects the row layout through EnumUtils.toZeroBased; callback decides whether a
         * second, callback-bearing copy is added.
         */
        public final void addSelectableItem(int type, Object id, CharSequence text, CharSequence description, Function1 callback, Function2 setter, boolean removable) {
            int layoutRes, itemIndex;
            // Only types mapping to cases 0 to 3 are accepted; any other throws
            // NoWhenBranchMatchedException.
            switch (EnumUtils.toZeroBased(type)) {
                case 0:
                    layoutRes = R.layout.dialog_item_switch;
                    break;
                case 1:
                    layoutRes = R.layout.dialog_item_radio;
                    break;
                case 2:
                    layoutRes = R.layout.dialog_item_app;
                    break;
                case 3:
                    layoutRes = R.layout.dialog_item_plain;

                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // Only type 2 sets this flag, as passed by addSecondaryItem and the Kotlin addRow.
            boolean second = type == 2;

            // The index is the position in items before the add. Both copies share it, so an
            // itemsWithCallback entry points back to its slot; the third item gets 2.
            itemIndex = items.size();
            List<DialogItem.DialogItemBase> list = this.items;
            // With a null callback this row gets null as well, so only rows with a real callback
            // hold the shared lazy value.
            list.add(new DialogItem.SelectableItem(text, description, callback != null ? (Function1) lazyCallback.getValue() : null, setter, itemIndex, id, removable, layoutRes, second));
            // Items without a callback appear only in items.
            if (callback != null) {
                this.itemsWithCallback.add(new DialogItem.SelectableItem(text, description, callback, setter, itemIndex, id, removable, layoutRes, second));
            }
        }

        public final void setTitle(int textRes) {
            CharSequence title = context.getText(textRes);
            titleText = title;
        }

        /**
         * Adds a header row, not a selectable one, so updateSelection passes over it.
         */
        public final void addItem(int textRes) {
            CharSequence text = context.getText(textRes);
            List<DialogItem.DialogItemBase> list = this.items;
            // The header records its own position, like every other item.
            list.add(new DialogItem.HeaderItem(text, list.size(), R.layout.dialog_item_header));
        }

        // The static helpers below take a mask; each set bit means the matching argument keeps its default.
        public static void addActionItemByRes(SelectionDialogBuilder.Params params, int textRes, Function1 callback, int mask, Object unused) {
            // Appends an action row titled by textRes at the next index, with the action layout.
            CharSequence text = params.outer().context.getText(textRes);
            List<DialogItem.DialogItemBase> list = params.items;
            list.add(new DialogItem.ActionItem(text, list.size(), R.layout.dialog_item_action, null));
        }

        public final void addButton(CharSequence text, CharSequence desc, Function1<? super View, ?> callback) {
            // The styled result of text and desc replaces text, and only that label reaches the
            // row.
            text = ButtonDefaultBackground.Companion.styleText(text, desc);
            List<DialogItem.DialogItemBase> list = items;
            // Buttons go only into items, so itemsWithCallback and selection never see them.
            list.add(new DialogItem.ActionItem(text, list.size(), R.layout.dialog_item_button, callback));
        }

        public static void setOnClick(SelectionDialogBuilder.Params params, boolean autoDismiss, boolean singleChoice, Function1 callback, int mask, Object unused) {
            // Mask 3 gives dismiss true and single false, whatever the arguments say.
            boolean dismiss = (mask & 1) != 0 ? true : autoDismiss;
            boolean single = (mask & 2) != 0 ? false : singleChoice;
            // Replaces any earlier callback instead of chaining, so the last setOnClick or
            // setOnClickWrapped call decides.
            params.onClick = callback;
            params.dismissFlag = dismiss;
            params.singleChoiceFlag = single;
        }

        public static void setOnClickWrapped(SelectionDialogBuilder.Params params, boolean autoDismiss, boolean singleChoice, Function1 callback, int mask, Object unused) {
            boolean dismiss = (mask & 1) != 0 ? true : autoDismiss;
            boolean single = (mask & 2) != 0 ? false : singleChoice;
            // Same as setOnClick, except the callback is wrapped in CallbackWrapper first.
            params.onClick = new CallbackWrapper(callback);
            params.dismissFlag = dismiss;
            params.singleChoiceFlag = single;
        }

        public static void setDismissOnClick(SelectionDialogBuilder.Params params, boolean value, int mask, Object unused) {
           // Bit 1 forces true: with mask 1, a false value still turns dismiss on click on.
           params.dismissOnClick = (mask & 1) != 0 ? true : value;
        }

        /**
         * With mask 0x14 both texts come from resources: textRes gives the title and, if non-zero,
         * summaryRes gives the summary. Rows are always type 1.
         */
        public static void addSelectableItemWithText(SelectionDialogBuilder.Params params, Object id, int textRes, CharSequence text, int summaryRes, CharSequence summary, Function1 onSelect, Function2 getSubtitle, boolean removable, int mask, Object unused) {
            boolean defaultRemovable = false;
            int titleRes = (mask & 2) != 0 ? 0 : textRes;
            Function2 defaultSubtitle = null;
            // With bit 4 clear the title is null here. Bit 2 zeroes the resource id before it is
            // read.
            CharSequence title = (mask & 4) != 0 ? params.outer().context.getText(titleRes) : null;
            if ((mask & 8) != 0) {
                summaryRes = 0;
            }
            // onSelect reaches the row only with bit 0x20 clear, getSubtitle only with 0x40 clear,
            // and 0x80 makes the row non-removable.
            params.addSelectableItem(1, id, title,
                    (mask & 0x10) != 0 && summaryRes != 0 ? params.outer().context.getText(summaryRes) : null,
                    (mask & 0x20) != 0 ? null : onSelect, (mask & 0x40) == 0 ? getSubtitle : defaultSubtitle,
                    (mask & 0x80) == 0 ? removable : defaultRemovable);
        }

        /**
         * Same masks with type 4, but with bits 4 and 0x10 clear the text and summary arguments
         * are used as given, so mask 0 passes every argument through.
         */
        public static void addDefaultItem(SelectionDialogBuilder.Params params, Object id, int textRes, CharSequence text, int summaryRes, CharSequence summary, Function1 onSelect, Function2 getSubtitle, boolean removable, int mask, Object unused) {
            boolean defaultRemovable = false;
            int titleRes = (mask & 2) != 0 ? 0 : textRes;
            // Unlike addSelectableItemWithText, the plain text argument is used when bit 4 is
            // clear.
            CharSequence title = (mask & 4) != 0 ? params.outer().context.getText(titleRes) : text;
            if ((mask & 8) != 0) {
                summaryRes = 0;
            }
            // With bit 0x10 set and summaryRes 0 the summary is null, whatever the summary
            // argument holds.
            params.addSelectableItem(4, id, title,
                    (mask & 0x10) != 0 ? summaryRes == 0 ? null : params.outer().context.getText(summaryRes) : summary,
                    (mask & 0x20) != 0 ? null : onSelect, (mask & 0x40) == 0 ? getSubtitle : null,
                    (mask & 0x80) == 0 ? removable : defaultRemovable);
        }

        /**
         * Type 2 rows. The subtitle comes only from summaryRes, and only with bit 0x10 set and
         * summaryRes non-zero.
         */
        public static void addSecondaryItem(SelectionDialogBuilder.Params params, Object id, int textRes, CharSequence text, int summaryRes, CharSequence summary, Function1 onSelect, Function2 getSubtitle, boolean removable, int mask, Object unused) {
            boolean defaultRemovable = false;
            int titleRes = (mask & 2) != 0 ? 0 : textRes;
            CharSequence title = (mask & 4) != 0 ? params.outer().context.getText(titleRes) : text;
            if ((mask & 8) != 0) {
                summaryRes = 0;
            }
            CharSequence subtitle = (mask & 0x10) != 0 && summaryRes != 0 ? params.outer().context.getText(summaryRes) : null;
            // Secondary items never get a subtitle function, whatever the mask.
            params.addSelectableItem(2, id, title, subtitle, (mask & 0x20) == 0 ? onSelect : null, null,
                    (mask & 0x80) == 0 ? removable : defaultRemovable);
        }

        public static void addButtonByRes(SelectionDialogBuilder.Params params, int textRes, int summaryRes, Function1 callback, int mask, Object unused) {
            // Bit 2 drops the summary and bit 4 drops the callback. A zero summaryRes gives a
            // button without a description.
            if ((mask & 2) != 0) {
                summaryRes = 0;
            }
            Function1 buttonCallback = (mask & 4) != 0 ? null : callback;
            // textRes is always resolved, so it must name a real resource. The Kotlin
            // negativeButton passes mask 2 for no description, and addCloseButton passes mask 6
            // for no description and no callback.
            params.addButton(params.outer().context.getText(textRes),
                    summaryRes != 0 ? params.outer().context.getText(summaryRes) : null, buttonCallback);
        }

        /**
         * Gives the static helpers the enclosing screen's context.
         */
        public SelectionDialogBuilder outer() {
            // A qualified this reaches the enclosing builder, which the static helpers cannot do
            // for themselves.
            return SelectionDialogBuilder.this;
        }
    }
}

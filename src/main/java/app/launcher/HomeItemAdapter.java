/*
 * Supplies a RecyclerView with home-screen rows: each position maps to an ActionTarget in items,
 * and that item's viewType picks a holder from HolderFactory. The adapter keeps no per-row logic
 * of its own. Binding, clicks, long clicks and moves are looked up by the holder's binding
 * position when the event happens and are passed to that item. Holders attach their listeners back
 * through HolderListener, which the adapter implements, and non-empty payloads rebind only the
 * checkable, icon or media part of a row. ItemDiffCallback compares two item lists by identity and
 * content for DiffUtil, and the drag callbacks require the host's navigator to be set.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.ui.HomeActivity;
import dralalio.launcher.util.SwitchCaseException;

import com.google.android.material.chip.ChipGroup;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

/**
 * Acts as the RecyclerView adapter, as the HolderListener given to every holder, and as the
 * ItemCallbacks used for drag and move handling, so all three roles read the same items list.
 */
public final class HomeItemAdapter extends RecyclerView.Adapter
                                   implements ItemCallbacks, Serializable, HolderListener {

    /**
     * Shared stateless factory. The null marker only selects its constructor, so one instance
     * serves every adapter.
     */
    public static final HolderFactory Companion = new HolderFactory(null);

    /**
     * Gives holders their context, fonts, dimensions and status bar, and gives the drag callbacks
     * the navigator and item helper.
     */
    public final ActionHost host;
    /**
     * Replaced as a whole from outside; every position-based method indexes this list directly, so
     * it must match what the RecyclerView was last notified about.
     */
    public List<? extends ActionTarget> items;

    /**
     * Starts with an empty list, so getItemCount is 0 until items is assigned. Stable ids must be
     * turned on before an observer is registered, which is why it happens here.
     */
    public HomeItemAdapter(ActionHost host) {
        super();
        this.host = host;
        this.items = CollectionsKt.emptyList();
        setHasStableIds(true);
    }

    /**
     * With stable ids on, each item's itemId must be unique within the list and stay the same
     * across updates, or RecyclerView pairs the wrong views during animations.
     */
    public final long getItemId(int position) {
        return this.items.get(position).itemId;
    }

    @Override
    public final int getItemViewType(int position) {
        // The item's viewType is the key HolderFactory switches on. Values 7 and 17, or anything
        // above 29, make onCreateViewHolder throw.
        return this.items.get(position).viewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return Companion.createViewHolder(this.host, this, parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        final BaseHolder baseHolder = (BaseHolder) holder;
        if (payloads.isEmpty()) {
            this.items.get(position).bind(baseHolder);
        } else {
            // The item is fetched once and checked against each payload; payloads that don't fit
            // the item's type do nothing.
            final ActionTarget item = this.items.get(position);
            final Iterator iterator = payloads.iterator();
            while (iterator.hasNext()) {
                Object payload = iterator.next();
                // Null payloads carry no request and are skipped.
                if (payload == null) {
                    continue;
                }
                ActionTarget matched = null;
                // Payload kind 1 rebinds only the checkable state, and only for a DiffItem. The
                // holder must then be a CheckableHolder, or the cast throws.
                if (ValueUtils.isPayloadType(payload, 1)) {
                    if (item instanceof DiffItem) {
                        matched = item;
                    }
                    DiffItem selectableItem = (DiffItem) matched;
                    if (selectableItem != null) {
                        selectableItem.bindCheckable((CheckableHolder) baseHolder);
                    }
                }
                else if (ValueUtils.isPayloadType(payload, 3)) {
                    if (item instanceof IconItem) {
                        matched = item;
                    }
                    final IconItem iconItem = (IconItem) matched;
                    if (iconItem != null) {
                        AppInfoHolder appInfoHolder = (AppInfoHolder) baseHolder;
                        iconItem.binder.bind(appInfoHolder);
                    }
                }
                else {
                    // Kind 2 is tested last, so any payload that is not kind 1, 2 or 3 is ignored.
                    if (!ValueUtils.isPayloadType(payload, 2)) {
                        continue;
                    }
                    if (item instanceof MediaControlPanel) {
                        matched = item;
                    }
                    final MediaControlPanel mediaControlPanel = (MediaControlPanel) matched;
                    if (mediaControlPanel != null) {
                        mediaControlPanel.bind(baseHolder);
                    }
                }
            }
        }
    }

    @Override
    public final ActionTarget getItemAt(RecyclerView.ViewHolder viewHolder) {
        // The position is read now, not at bind time, so it follows pending moves. The size check
        // covers an items list that was replaced with a shorter one before layout caught up.
        final int i = viewHolder.getBindingAdapterPosition();
        return (i != -1 && i < this.items.size())
               ? this.items.get(i)
               : null;
    }

    @Override
    public final void onItemMoved(BaseHolder viewHolder, int targetPosition) {
        // Passes both the holder's current position and the target position to the item at the
        // current position. A holder with no position, marked by -1, is ignored.
        final int adapterPosition = viewHolder.getBindingAdapterPosition();
        if (adapterPosition != -1) {
            this.items.get(adapterPosition).onItemMoved(adapterPosition, targetPosition);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Full bind used when RecyclerView gives no payloads; the holder type must be the one
        // HolderFactory made for this item's viewType.
        this.items.get(position).bind((BaseHolder) holder);
    }

    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void setLongClick(final BaseHolder baseHolder, View view) {
        // The listener resolves the item at long-press time, so after moves or list changes it
        // still reaches the row that is shown.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                final int pos = baseHolder.getBindingAdapterPosition();
                // If the holder is being removed (-1), the press is not consumed; otherwise the
                // item decides by its return value.
                return (pos != -1)
                        ? HomeItemAdapter.this.items.get(pos).onItemLongClick(baseHolder, view)
                        : false;
            }
        });
    }

    @Override
    public final void setClickListener(final BaseHolder baseHolder, View view) {
        // Same late lookup as for long clicks. clickedView is passed on because some holders
        // attach this listener to a child view rather than the whole row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                final int pos = baseHolder.getBindingAdapterPosition();
                if (pos != -1) {
                    HomeItemAdapter.this.items.get(pos).onItemClick(baseHolder, clickedView);
                }
            }
        });
    }

    @Override
    public final void onViewRecycled(BaseHolder baseHolder) {
        // Only a holder that still has a valid position is rebound through notifyItemChanged.
        int i = baseHolder.getBindingAdapterPosition();
        if (i != -1) {
            notifyItemChanged(i);
        }
    }

    @Override
    public final void onViewAttachedToWindow(BaseHolder baseHolder) {
        // Runs on every attach, including rows scrolled back into view, so the item helper is
        // refreshed each time.
        this.host.itemHelper.refresh();
    }

    @Override
    public final void clearView(RecyclerView.ViewHolder holder) {
        ((BaseHolder) holder).itemView.clearAnimation();
    }

    @Override
    public final boolean isDraggable(ActionTarget item) {
        // Throws if the host has no navigator, even when the item would not be draggable.
        Objects.requireNonNull(this.host.navigator);
        // Only a DiffItem whose draggable flag is set can be picked up; for example, a plain
        // ActionTarget returns false.
        return item instanceof DiffItem && ((DiffItem) item).draggable;
    }

    @Override
    public void bindIcon(BaseHolder viewHolder, boolean show) {
        final ActionTarget item = getItemAt(viewHolder);
        // Only LauncherView holders carry the title view that the badge check needs; other holders
        // are skipped without logging.
        final LauncherView launcherView = (LauncherView) ((viewHolder instanceof LauncherView) ? viewHolder : null);
        if (launcherView != null) {
            // Flag bit 4 marks an item that can show a badge. The item helper then decides from
            // the badge type, the item and the title view whether a notification dot is requested.
            if (item != null && (item.getFlags() & 4) != 0 && item instanceof BadgedItem) {
                if (this.host.itemHelper.shouldShowBadge(((BadgedItem) item).getBadgeType(), item, launcherView.titleView)) {
                    StoreHelper.INSTANCE.newNotificationDot(this.host.context);
                }
            }
            else if (item == null) {
                ErrorLogger.log(new RuntimeException("hsi == null || viewHolder.iconImageView == null"), null, 2);
            }
        }
    }

    @Override
    public final boolean canMoveItem(int start, int end) {
        // The navigator's home adapter, not this adapter, supplies the target item, and navigator,
        // its settings navigator and navigator.item must all be non-null or the call throws.
        LauncherNavigator navigator = this.host.navigator;
        Objects.requireNonNull(navigator);
        // Dropping an item on its own place is refused. For example, start 2 and end 5 with a
        // draggable DiffItem at 5 returns whatever navigator.item.onMove(2, 5) returns.
        if (start != end) {
            final ActionTarget item = navigator.homeAdapter.items.get(end);
            Objects.requireNonNull(navigator.settings.navigator);
            if ((item instanceof DiffItem && ((DiffItem) item).draggable ? 1 : 0) != 0) {
                LauncherItem launcherItem = navigator.item;
                Objects.requireNonNull(launcherItem);
                return launcherItem.onMove(start, end);
            }
            return false;
        }
        else {
            return false;
        }
    }

    @Override
    public void onSelected(RecyclerView.ViewHolder viewHolder) {
        // Selection changes nothing here apart from requiring the navigator to be set.
        Objects.requireNonNull(this.host.navigator);
    }

    /**
     * Root of every holder the factory makes. It keeps the host and, when asked, has the adapter
     * attach click and long-click listeners to the root view.
     */
    public static class BaseHolder extends RecyclerView.ViewHolder {
        public final ActionHost host;

        public BaseHolder(ActionHost host, HolderListener listener, View view, boolean bindListeners) {
            super(view);
            this.host = host;
            if (bindListeners) {
                // The click listener is attached before the long click, and both go through the
                // adapter so they resolve the item by position at event time.
                listener.setClickListener(this, view);
                listener.setLongClick(this, view);
            }
        }

        public BaseHolder(ActionHost host, HolderListener listener, View view, boolean bindListeners, int defaultsMask) {
            super(view);
            // Bit 8 of the mask means bindListeners takes its default, true.
            boolean bind = (defaultsMask & 8) != 0 ? true : bindListeners;
            this.host = host;
            if (bind) {
                listener.setClickListener(this, view);
                listener.setLongClick(this, view);
            }
        }

        public boolean isDerivedHolder() {
            // True for ItemViewHolder and any of its subclasses.
            return this instanceof ItemViewHolder;
        }

        @Override
        public String toString() {
            return "Gw7v2zWyf/AqaQ()";
        }
    }

    /**
     * Adds the titleView lookup. findViewById returns null when the layout has no view with that
     * id, and later code that uses titleView then throws.
     */
    public static class TitleHolder extends BaseHolder {
        public TextView titleView;

        public TitleHolder(ActionHost host, HolderListener listener, View view, boolean bindListeners) {
            super(host, listener, view, bindListeners);
            this.titleView = (TextView) view.findViewById(R.id.titleView);
        }

        public TitleHolder(ActionHost host, HolderListener listener, View view, boolean bindListeners, int defaultsMask) {
            // Applies the same bit-8 default as BaseHolder before calling the plain constructor,
            // so listeners are attached when the mask has bit 8.
            super(host, listener, view, (defaultsMask & 8) != 0 ? true : bindListeners);
            this.titleView = (TextView) view.findViewById(R.id.titleView);
        }
    }

    /**
     * The layout must contain titleView, and the host's font manager must already have its
     * typeface set, or the constructor throws. The title is then set in the light typeface.
     */
    public static final class SubtitleHolder extends TitleHolder {
        public TextView subtitleView;

        public SubtitleHolder(ActionHost host, HolderListener listener, View view, boolean bindListeners) {
            super(host, listener, view, bindListeners);
            this.subtitleView = (TextView) view.findViewById(R.id.subtitleView);
            CustomFontManager.TypefaceSet typefaces = host.fontManager.typefaceSet;
            Objects.requireNonNull(typefaces);
            this.titleView.setTypeface(typefaces.getLight());
        }
    }

    /**
     * Row holder whose check view and details panel are optional in the layout; both fields are
     * null when the inflated view lacks them.
     */
    public static class SelectableHolder extends LauncherView {
        public final View checkView;
        public final View detailsPanel;
        public final boolean selectable;
        public final boolean draggable;

        public SelectableHolder(ActionHost host, HolderListener listener, View view, boolean bindListeners, boolean variant) {
            super(host, listener, view, bindListeners, variant);
            this.checkView = view.findViewById(R.id.checkView);
            this.detailsPanel = view.findViewById(R.id.detailsPanel);
            this.selectable = true;
            this.draggable = true;
            View panel = this.detailsPanel;
            if (panel != null) {
                ImageView icon = (ImageView) panel.findViewById(R.id.detailsIcon);
                TextView label = (TextView) panel.findViewById(R.id.detailsTitle);
            }
        }

        public boolean isSelectable() {
            return this.draggable;
        }

        public boolean isDraggable() {
            return this.selectable;
        }

        @Override
        public String toString() {
            return "HhDj3BiZeucickcXXZhWckil8chHPA{" + super.toString() + "}";
        }
    }

    /**
     * Icon holder that starts with the shortcut drawable and starts a scrollbar drag when its
     * action view is first touched.
     */
    public static final class ShortcutHolder extends IconHolder {

        public ShortcutHolder(final ActionHost host, HolderListener listener, ViewGroup container) {
            super(host, listener, container, host.context.getDrawable(R.drawable.shortcut_icon));

            // The touch listener returns false, so the event still reaches the click listener
            // IconHolder attached to the same view.
            actionView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    // Only the first touch of a gesture queues a drag; moves and ups are left
                    // alone.
                    if (action == MotionEvent.ACTION_DOWN) {
                        StatusBarHost statusBar = host.statusBar;
                        // Receives the activity as a WeakReference. If the activity is gone or is
                        // not a HomeActivity, nothing happens; otherwise its scrollbar, which must
                        // be non-null, begins dragging this holder.
                        final class ActivityAction extends kotlin.jvm.internal.Lambda implements Function1 {
                            @Override
                            public Object invoke(Object ref) {
                                Object referent = ((WeakReference) ref).get();
                                HomeActivity activity = (HomeActivity) ((referent instanceof HomeActivity) ? referent : null);
                                if (activity != null) {
                                    RecyclerScrollbarController scrollbar = activity.scrollbar;
                                    Objects.requireNonNull(scrollbar);
                                    scrollbar.beginDrag(ShortcutHolder.this);
                                }
                                return kotlin.Unit.INSTANCE;
                            }

                            public ActivityAction() {
                                super(1);
                            }
                        }
                        ActivityAction task = new ActivityAction();
                        ActivityTaskQueue dispatcher = statusBar.dispatcher;
                        // The pending flag is set before posting, so the dispatcher sees pending
                        // work from this point on.
                        dispatcher.pending.set(true);
                        dispatcher.post(task);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Inflates item_icon into the container without attaching it, shows the given default drawable
     * and sends clicks from actionView through the adapter.
     */
    public static class IconHolder extends LauncherView {
        public final View actionView;
        public final ImageView iconView;

        public IconHolder(ActionHost host, HolderListener listener, ViewGroup container, Drawable defaultDrawable) {
            // bindListeners is false here, so the action view's click listener is attached below
            // instead.
            super(host, listener, AppUtilsKt.inflateView(container, R.layout.item_icon, false, 2), false, false, 24);
            this.actionView = this.itemView.findViewById(R.id.actionView);
            this.iconView = (ImageView) this.itemView.findViewById(R.id.iconView);
            this.iconView.setImageDrawable(defaultDrawable);
            listener.setClickListener(this, this.actionView);
        }

        @Override
        public String toString() {
            return "AAj8zR+xdsImfkMsZJ1XYHI{" + super.toString() + "}";
        }
    }

    /**
     * Row holder with a compound button; subclasses choose the layout. checkBox and rowView are
     * null if the layout lacks them, and then no listeners are attached.
     */
    public abstract static class CheckableHolder extends LauncherView {
        public final CompoundButton checkBox;
        public final View rowView;

        public CheckableHolder(final ActionHost host, HolderListener listener, ViewGroup container, int layout) {
            super(host, listener, AppUtilsKt.inflateView(container, layout, false, 2), false, false, 24);
            this.checkBox = (CompoundButton) this.itemView.findViewById(R.id.checkBox);
            this.rowView = this.itemView.findViewById(R.id.actionView);
            View view = this.rowView;
            if (view != null) {
                listener.setClickListener(this, view);
                // Works like the ShortcutHolder touch listener: the first touch queues a scrollbar
                // drag of this holder through the status bar's dispatcher, and returning false
                // lets the click through.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View touchedView, MotionEvent motionEvent) {
                        int action = motionEvent.getAction();
                        if (action == MotionEvent.ACTION_DOWN) {
                            StatusBarHost statusBar = host.statusBar;
                            // Runs later on the dispatcher with a weak reference to the activity,
                            // so a destroyed activity is skipped.
                            final class ActivityAction extends kotlin.jvm.internal.Lambda implements Function1 {
                                @Override
                                public Object invoke(Object ref) {
                                    Object referent = ((WeakReference) ref).get();
                                    HomeActivity activity = (HomeActivity) ((referent instanceof HomeActivity) ? referent : null);
                                    if (activity != null) {
                                        RecyclerScrollbarController scrollbar = activity.scrollbar;
                                        Objects.requireNonNull(scrollbar);
                                        scrollbar.beginDrag(CheckableHolder.this);
                                    }
                                    return kotlin.Unit.INSTANCE;
                                }

                                public ActivityAction() {
                                    super(1);
                                }
                            }
                            ActivityAction task = new ActivityAction();
                            ActivityTaskQueue dispatcher = statusBar.dispatcher;
                            dispatcher.pending.set(true);
                            dispatcher.post(task);
                        }
                        return false;
                    }
                });
            }
        }

        @Override
        public String toString() {
            return "Dg/vzxa8cfgqTV0BfLlcaWSv7w{" + super.toString() + "}";
        }
    }

    /**
     * Checkable row inflated from the toggle layout.
     */
    public static final class ToggleHolder extends CheckableHolder {

        public ToggleHolder(ActionHost host, HolderListener listener, ViewGroup container) {
            super(host, listener, container, R.layout.item_toggle);
        }
    }

    /**
     * Checkable row inflated from the checkbox layout.
     */
    public static final class CheckboxHolder extends CheckableHolder {

        public CheckboxHolder(ActionHost host, HolderListener listener, ViewGroup container) {
            super(host, listener, container, R.layout.item_checkbox);
        }
    }

    /**
     * Row holder with a details area. The layout must contain detailsContainer, because its name,
     * price and subtitle views are looked up inside it and a missing container throws.
     */
    public static class AppInfoHolder extends SelectableHolder {
        public final boolean showDetails;
        public final View detailsContainer;
        public final TextView nameView;
        public final TextView priceView;
        public final TextView subtitleView;
        public final AppCompatTextView badgeView;
        public final boolean draggableFlag;

        public AppInfoHolder(ActionHost host, HolderListener listener, View view, boolean showDetails, boolean variant) {
            // Always passes true, so the root view gets click and long-click listeners in addition
            // to the panel listener below.
            super(host, listener, view, true, variant);
            this.showDetails = showDetails;
            this.detailsContainer = view.findViewById(R.id.detailsContainer);
            this.nameView = (TextView) this.detailsContainer.findViewById(R.id.nameView);
            this.priceView = (TextView) this.detailsContainer.findViewById(R.id.priceView);
            this.subtitleView = (TextView) this.detailsContainer.findViewById(R.id.detailsSubtitleView);
            // badgeView is looked up on the root view, not inside the details container.
            this.badgeView = (AppCompatTextView) view.findViewById(R.id.subtitleView);
            this.draggableFlag = true;
            // The runtime type is already known while the superclass constructor runs, so
            // ChipHolder instances skip the panel click listener here.
            if (!(this instanceof ChipHolder)) {
                listener.setClickListener(this, view.findViewById(R.id.panelView));
            }
        }

        @Override
        public boolean isSelectable() {
            // Selectable exactly when the factory asked for details: case 29 passes true, case 4
            // passes false.
            return this.showDetails;
        }

        @Override
        public boolean isDraggable() {
            return this.draggableFlag;
        }

        @Override
        public String toString() {
            return "HRXv2hS4ZNogb10CYpJScWml8/pLK6MQPeNQfF8{" + super.toString() + "}";
        }
    }

    /**
     * Chip row built on AppInfoHolder with details shown. Its layout adds left and right icons, a
     * chip group and a large picture, and it gets no panel click listener.
     */
    public static final class ChipHolder extends AppInfoHolder {
        public final ImageView leftIcon;
        public final ImageView rightIcon;
        public final ChipGroup chipGroup;
        public final ImageView bigPictureView;
        public final boolean grouped;

        public ChipHolder(ActionHost host, HolderListener listener, ViewGroup container) {
            super(host, listener, AppUtilsKt.inflateView(container, R.layout.item_chips, false, 2), true, false);
            this.leftIcon = (ImageView) this.itemView.findViewById(R.id.listItemLeft);
            this.rightIcon = (ImageView) this.itemView.findViewById(R.id.listItemRight);
            this.chipGroup = (ChipGroup) this.itemView.findViewById(R.id.chipGroup);
            this.bigPictureView = (ImageView) this.itemView.findViewById(R.id.bigPictureView);
            this.grouped = true;
        }

        @Override
        public boolean isSelectable() {
            // grouped is always true, so every chip row reports itself selectable.
            return this.grouped;
        }

        @Override
        public String toString() {
            return "CB/6zRO5dvABdEANbZhQZHSj8sJ0J7EvGuBYfUj5{" + super.toString() + "}";
        }
    }

    /**
     * Grid cell whose root gets click and long-click listeners, because mask bit 8 overrides the
     * false bindListeners.
     */
    public static final class IconGridHolder extends BaseHolder {
        public final View iconContainer;
        public final View labelContainer;
        public final TextView strikeView;
        public ImageView thumbView;
        public TextView titleLabel;

        public IconGridHolder(ActionHost host, HolderListener listener, ViewGroup container) {
            super(host, listener, AppUtilsKt.inflateView(container, R.layout.item_icon_grid, false, 2), false, 8);
            this.iconContainer = this.itemView.findViewById(R.id.iconContainer);
            this.labelContainer = this.itemView.findViewById(R.id.labelContainer);
            this.strikeView = (TextView) this.itemView.findViewById(R.id.strikeView);
            this.thumbView = (ImageView) this.itemView.findViewById(R.id.thumbView);
            this.titleLabel = (TextView) this.itemView.findViewById(R.id.titleView);
            // OR-ing keeps the paint flags already set.
            this.strikeView.setPaintFlags(this.strikeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The icon box is 0.9167 of the host icon size, truncated to an int; for example, 48
            // gives 44.0016, which becomes 44, while the label box keeps the full 48.
            int scaledSize = (int) (host.dimens.iconSize * 0.9167d);
            ViewGroup.LayoutParams iconParams = this.iconContainer.getLayoutParams();
            iconParams.height = scaledSize;
            iconParams.width = scaledSize;
            this.iconContainer.setLayoutParams(iconParams);
            int fullSize = host.dimens.iconSize;
            ViewGroup.LayoutParams labelParams = this.labelContainer.getLayoutParams();
            labelParams.height = fullSize;
            labelParams.width = fullSize;
            this.labelContainer.setLayoutParams(labelParams);
        }

        @Override
        public String toString() {
            return "BAnswyu0duMHdFgAboM{Gw7v2zWyf/AqaQ()}";
        }
    }

    /**
     * Compares two item snapshots for DiffUtil. It holds the lists as given, so neither may change
     * while the diff runs.
     */
    public static final class ItemDiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {
        public final List<ActionTarget> oldList;
        public final List<ActionTarget> newList;

        public ItemDiffCallback(List<? extends ActionTarget> oldList, List<? extends ActionTarget> newList) {
            // The wildcard lists are cast only to be read, and nothing is written into them.
            this.oldList = (List<ActionTarget>) oldList;
            this.newList = (List<ActionTarget>) newList;
        }

        @Override
        public final int getNewListSize() {
            return this.newList.size();
        }

        @Override
        public final boolean areItemsTheSame(int oldPosition, int newPosition) {
            // oldPosition indexes the old list and newPosition the new one. Identity decides moves,
            // and content equality decides whether a change is dispatched.
            return this.oldList.get(oldPosition).isSameItem(this.newList.get(newPosition));
        }

        @Override
        public final boolean areContentsTheSame(int oldPosition, int newPosition) {
            // Called only for pairs that areItemsTheSame accepted. A false result makes DiffUtil
            // dispatch a change for that position.
            return this.oldList.get(oldPosition).isContentSame(this.newList.get(newPosition));
        }

        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }
    }

    /**
     * Maps each view type to a holder class and layout. Each row inflates into the parent without
     * attaching to it, because RecyclerView attaches the view itself.
     */
    public static final class HolderFactory {

        public HolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        public final BaseHolder createViewHolder(ActionHost host, HolderListener listener, ViewGroup parent, int viewType) {
            switch (viewType) {
                // Types 0, 19 and 28 build LauncherView rows with mask 24, while 9, 15, 16 and 24
                // use mask 8 with other layouts.
                case    0: return new LauncherView(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_row, false, 2), false, false, 24);
                // Type 1 attaches no listeners, whereas type 23 uses mask 8 on another base layout
                // and so does attach them.
                case    1: return new BaseHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_base, false, 2), false);
                case    2: return new ItemViewHolder(host, listener, parent);
                case    3: return new IconGridHolder(host, listener, parent);
                case    4: return new AppInfoHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_app_info, false, 2), false, true);
                case    5: return new ChipHolder(host, listener, parent);
                case    6: return new ImageHolder(host, listener, parent);
                // case 7 does not exist
                case    8: return new TitleHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_title, false, 2), false);
                case    9: return new LauncherView(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_header, false, 2), false, false, 8);
                case   10: return new ToggleHolder(host, listener, parent);
                case   11: return new CheckboxHolder(host, listener, parent);
                case   12: return new ShortcutHolder(host, listener, parent);
                case   13: return new TitleHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_title_small, false, 2), false, 8);
                case   14: return new TitleHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_title_large, false, 2), false, 8);
                case   15: return new LauncherView(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_row_alt, false, 2), false, false, 8);
                case   16: return new LauncherView(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_row_wide, false, 2), false, false, 8);
                // case 17 does not exist
                case   18: return new WidgetViewHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_widget, false, 2));
                case   19: return new LauncherView(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_header, false, 2), false, false, 24);
                case   20: return new WidgetViewHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_widget_alt, false, 2));
                case   21: return new SwitchHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_switch, false, 2), false);
                case   22: return new SwitchHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_switch_alt, false, 2), false);
                case   23: return new BaseHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_base_alt, false, 2), false, 8);
                case   24: return new LauncherView(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_row_extra, false, 2), false, false, 8);
                case   25: return new PlaceholderHolder(host, listener, parent);
                // Type 26 is the plain action icon; type 12 builds the shortcut variant with its
                // own drawable and drag-on-touch.
                case   26: return new IconHolder(host, listener, parent, host.context.getDrawable(R.drawable.action_icon));
                case   27: return new SubtitleHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_subtitle, false, 2), false);
                case   28: return new LauncherView(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_row_marked, false, 2), false, false, 24);
                // Types 4 and 29 both build AppInfoHolder: 4 with details off and the variant flag
                // on, and 29 the reverse.
                case   29: return new AppInfoHolder(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_app_details, false, 2), true, false);

                // Any other value, including 7, 17 or 30, throws with the boxed view type so the
                // bad value shows in the error.
                default: throw new SwitchCaseException(Integer.valueOf(viewType));
            }
        }
    }
}

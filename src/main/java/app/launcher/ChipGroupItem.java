/*
 * Shows one notification as a list row with a title, subtext, small and large icons, content text,
 * a big picture and a group of chips. When the adapter calls bind with a ChipHolder, it reads the
 * content already cached on the notification and recomputes its theme colours in that cached
 * content when needed. It then adds or removes chips to match the count of actions and reply
 * choices, and fills each chip. A click opens the content and tells the listener. onItemMoved
 * either cancels the notification or asks the listener's adapter to redraw the row. isSameItem,
 * isContentSame, equals and hashCode all compare items through their notificationItem.
 */
package app.launcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.PrecomputedTextCompat;
import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.core.LauncherApplication;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ChipGroupItem extends ActionTarget {
    public final NotificationItem notificationItem;
    public final NotificationContent content;
    /**
     * The listener is told after a successful open, and its adapter is used to redraw the row
     * after a move.
     */
    public final QuickReplyParams listener;
    public final boolean enabled;
    public final boolean selectable;

    public ChipGroupItem(ActionHost host, NotificationItem notification, NotificationContent content,
                         QuickReplyParams callback, boolean isEnabled, boolean canBeSelected) {

        super(host, 5, ItemsHelper.getItemId());
        this.notificationItem = notification;
        this.content = content;
        this.listener = callback;
        this.enabled = isEnabled;
        this.selectable = canBeSelected;

        this.flags = notification.dismissible ? 3 : 0;
        return;
    }

    @Override
    public final void onItemClick(HomeItemAdapter.BaseHolder baseHolder, View handler) {
        // While enabled is true a click does nothing, so only items with enabled false open their
        // content.
        if (enabled) {
            return;
        }

        // The panel closes only when openContent returns true.
        if (notificationItem.openContent(host, handler)) {
            listener.onItemOpened();
        }

        return;
    }

    @Override
    public final boolean isSameItem(ActionTarget actionTarget) {
        if (this == actionTarget) {
            return true;
        }

        if (!(actionTarget instanceof ChipGroupItem)) {
            return false;
        }

        // Identity depends only on the notificationItem, not on chip state.
        return notificationItem.isSameOrEqual(((ChipGroupItem) actionTarget).notificationItem);
    }

    @Override
    public final void bind(HomeItemAdapter.BaseHolder baseHolder) {
        NotificationItem notification = notificationItem;
        ActionHost actionHost = host;
        HomeItemAdapter.ChipHolder holder = (HomeItemAdapter.ChipHolder) baseHolder;
        boolean canBeSelected = selectable;

        // bind needs content already cached on the notification; with none it throws rather than
        // drawing an empty row.
        NotificationContent state = notification.cachedContent.get();
        if (state == null) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        // Recompute the colours when the theme flag differs from the one they were made for.
        Context context = holder.itemView.getContext();
        Boolean cachedDark = state.cachedFlag;
        // areEqual treats a null cachedFlag as differing from either theme, so the first bind
        // always computes the colours. Later binds recompute only after the dark-theme setting
        // changes.
        if (!Intrinsics.areEqual(cachedDark, actionHost.settings.darkTheme)) {
            boolean dark = actionHost.settings.darkTheme;
            state.cachedFlag = dark;
            state.textColor = notification.getAccentColor(dark);
            state.backgroundTint = dark
                    ? ColorStateList.valueOf(notification.context.getColor(R.color.notification_chip_dark))
                    : state.tint;
            Drawable icon = state.smallIcon;
            int iconTint = state.textColor;
            Drawable tinted;
            if (icon == null) {
                tinted = null;
            } else {
                // mutate keeps this tint from reaching other drawables that share the icon's
                // state. The tinted drawable replaces smallIcon, so the next recompute tints that
                // drawable again.
                tinted = DrawableCompat.wrap(icon.mutate());
                tinted.setTintList(null);
                tinted.setTint(iconTint);
            }
            state.smallIcon = tinted;
        }

        CharSequence title = state.contentTitle;
        CharSequence fallbackTitle = notification.getState().appName;
        Drawable smallIcon = state.smallIcon;
        boolean hasTitle = title != null && title.length() != 0;
        TextView titleView = holder.titleView;
        // The content title is preferred; when it is null or empty the app name is used. For
        // example, title "" and app name "Mail" shows "Mail", and with neither the view is hidden.
        if (hasTitle || (fallbackTitle != null && fallbackTitle.length() != 0)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(hasTitle ? title : fallbackTitle);
        } else {
            titleView.setVisibility(View.GONE);
        }

        notification.bindSubtext(holder);

        // The small icon is only shown when there is no large icon.
        ImageView smallIconView = holder.leftIcon;
        if (state.largeIcon == null && smallIcon != null) {
            smallIconView.setVisibility(View.VISIBLE);
            smallIconView.setImageDrawable(smallIcon);
        } else {
            smallIconView.setVisibility(View.GONE);
        }

        Drawable largeIcon = state.largeIcon;
        Drawable bigPicture = state.bigPicture;
        CharSequence contentText = state.contentText;
        boolean hasLargeIcon = largeIcon != null;
        boolean hasBigPicture = bigPicture != null;
        // contentText is read without a null check, so the cached content must hold non-null text.
        boolean hasContentText = contentText.length() > 0;

        ImageView largeIconView = holder.rightIcon;
        if (hasLargeIcon) {
            largeIconView.setVisibility(View.VISIBLE);
            largeIconView.setImageDrawable(largeIcon);
        } else {
            largeIconView.setVisibility(View.GONE);
        }

        holder.priceView.setVisibility(View.GONE);

        AppCompatTextView contentTextView = holder.badgeView;
        if (hasContentText) {
            contentTextView.setVisibility(View.VISIBLE);
            // Measure the text in the background and apply it when ready.
            PrecomputedTextCompat.Params params = contentTextView.getTextMetricsParamsCompat();
            contentTextView.setTextFuture(PrecomputedTextCompat.getTextFuture(contentText, params, null));
        } else {
            contentTextView.setVisibility(View.GONE);
        }

        ImageView bigPictureView = holder.bigPictureView;
        if (hasBigPicture) {
            bigPictureView.setVisibility(View.VISIBLE);
            bigPictureView.setImageDrawable(bigPicture);
        } else {
            bigPictureView.setVisibility(View.GONE);
        }

        // One chip per action, followed by one chip per reply choice.
        List<NotificationAction> actions = state.actions;
        ReplyAction replyAction = state.reply;
        int skipped;
        // With a reply available, the first action gets no chip of its own.
        if (replyAction != null && canBeSelected) {
            skipped = 1;
        } else {
            skipped = 0;
        }

        ChipGroup chipGroup = holder.chipGroup;
        // Example: three actions and a reply with two choices, while selectable, give skipped 1,
        // actionCount 2 and totalCount 4. Without selectable they give actionCount 3 and
        // totalCount 5.
        int actionCount = actions.size() - skipped;
        List<CharSequence> choices;
        if (replyAction != null) {
            choices = replyAction.choices;
        } else {
            choices = null;
        }
        int totalCount = (choices != null ? choices.size() : 0) + actionCount;
        Context chipContext = holder.itemView.getContext();

        // Existing chips are reused and only the difference is added or removed, always at the
        // end. With six children and a total of four, removeViews(4, 2) drops the last two.
        int missing = totalCount - chipGroup.getChildCount();
        if (missing != 0) {
            if (missing > 0) {
                for (int j = 0; j < missing; j++) {
                    CheckBox entry = new Chip(chipContext, null);
                    CustomFontManager.TypefaceSet typefaceSet = actionHost.detailsContainer.typefaceSet;
                    // Only new chips get this typeface; reused chips keep the one set when they
                    // were created.
                    entry.setTypeface(typefaceSet.select(true, true));

                    chipGroup.addView(entry);
                }
            } else {
                chipGroup.removeViews(totalCount, -missing);
            }
        }

        // After the count is matched, childCount equals totalCount, so the choice branch runs only
        // when a reply supplied the choices.
        int childCount = chipGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            // The first actionCount chips map to actions offset by skipped. The rest map to
            // choices at index - actionCount, so with actionCount 2, chip 2 shows choice 0.
            if (index < actionCount) {
                NotificationAction action = actions.get(index + skipped);

                // Every property is set on each pass because a reused chip may have shown a reply
                // choice before. Action chips therefore clear the stroke and take the colours
                // computed above.
                Chip buttonEntry = (Chip) chipGroup.getChildAt(index);
                buttonEntry.setText(action.title);
                // The tag holds the action here, while reply chips hold their choice text.
                buttonEntry.setTag(action);
                buttonEntry.setChipIcon(action.icon);
                buttonEntry.setChipStrokeWidth(0.0f);
                buttonEntry.setTextColor(state.textColor);
                buttonEntry.setChipBackgroundColor(state.backgroundTint);
                buttonEntry.setOnClickListener(new ActionClickListener(notification, action, state, actionHost));
            } else {
                // Reply chips are drawn outlined: surface colour behind, primary colour for text,
                // and a stroke width read from resources, all looked up again for each chip.
                ColorStateList stateList = ColorStateList.valueOf(
                        AppUtilsKt.resolveThemeInt(chipGroup.getContext(), R.attr.colorSurface, null, false, 6));
                float strokeWidth = notification.context.getResources().getDimension(R.dimen.reply_chip_stroke);
                CharSequence choice = choices.get(index - actionCount);

                Chip entry = (Chip) chipGroup.getChildAt(index);
                entry.setText(choice);
                entry.setTag(choice);
                entry.setChipIcon(null);
                entry.setChipStrokeWidth(strokeWidth);
                entry.setTextColor(AppUtilsKt.resolveThemeInt(chipGroup.getContext(), R.attr.colorPrimary, null, false, 6));
                entry.setChipBackgroundColor(stateList);
                entry.setOnClickListener(new ReplyClickListener(entry, choice, strokeWidth, chipGroup, stateList,
                        actionHost, replyAction));
            }
        }

        return;
    }

    @Override
    public boolean onItemLongClick(HomeItemAdapter.BaseHolder baseHolder, View itemRoot) {
        if (LauncherApplication.DEBUG) {
            boolean debug = LauncherApplication.debugEnabled;
        }
        // Long clicks always report false for this item.
        return false;
    }

    @Override
    public final void onItemMoved(int position, int count) {
        // cancel is called with false; when it returns true, nothing more is done here.
        if (notificationItem.cancel(host, false)) {
            return;
        }

        // A notification that stays is shown again in its place in the panel's list.
        RecyclerView.Adapter adapter = listener.adapter;
        // With no adapter on the listener, the row is not redrawn.
        if (adapter != null) {
            adapter.notifyItemRangeChanged(position, 1, null);
        }

        return;
    }

    @Override
    public final boolean isContentSame(ActionTarget actionTarget) {
        // Callers must pass a ChipGroupItem; anything else throws, whereas isSameItem returns
        // false.
        if (!(actionTarget instanceof ChipGroupItem)) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        NotificationItem notification = notificationItem;
        // Items that are not the same notification never count as having the same content.
        if (notification.isSameAs(((ChipGroupItem) actionTarget).notificationItem)) {
            // Contents count as unchanged when the actions have the same count and the post time
            // is the same: an update is posted anew.
            return notification.actions.size() == ((ChipGroupItem) actionTarget).notificationItem.actions.size() && notification.postTime() == ((ChipGroupItem) actionTarget).notificationItem.postTime();
        }
        return false;
    }

    public final QuickReplyParams getListener() {
        return listener;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ChipGroupItem)) {
            return false;
        }

        // Equality needs both the superclass check and an equal notificationItem.
        if (!super.equals(other)) {
            return false;
        }

        return Intrinsics.areEqual(notificationItem, ((ChipGroupItem) other).notificationItem);
    }

    @Override
    public int hashCode() {
        // Mixes the superclass hash with the notification's id using the multiplier 31.
        return super.hashCode() * 31 + notificationItem.statusBarNotification.getId();
    }
}

/*
 * A home-screen row that shows an optional title, an optional subtitle and the current weather,
 * and turns taps and long presses into alarm actions. The row takes its text from labels captured
 * at construction and reads alarm state, weather and scroll data from the shared host. bind fills
 * an ItemViewHolder, hides each part that is off, re-lays out the row, and then writes the
 * resulting text offset into the host's ScrollInfo. A tap on the click target toggles the alarm, a
 * tap on the title opens the system alarms screen, and a long press launches the alarm target or
 * falls back to a menu.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public final class AlarmRowItem
extends FixedHeightItem
implements ItemBinder {
    /**
     * When false, the title is left unchanged and hidden in bind.
     */
    public final boolean showTitle;
    public final boolean showLabel;
    public final Labels labels;
    public final int spanSize;

    public AlarmRowItem(ActionHost actionHost, boolean showTitle, boolean showLabel, boolean wide, int index) {
        super(actionHost, 2, 412316860417L, index);
        this.showTitle = showTitle;
        this.showLabel = showLabel;
        // A wide row spans 5 grid cells and a narrow one spans 3.
        this.spanSize = wide ? 5 : 3;
        // Read once here, so later label changes show only in a newly built item.
        this.labels = actionHost.getLabels();
    }

    @Override
    public int getSpanSize() {
        return this.spanSize;
    }

    @Override
    public void bind(HomeItemAdapter.BaseHolder baseHolder) {
        // The base bind runs first so this row's settings are applied over it.
        super.bind(baseHolder);
        // The holder must be an ItemViewHolder, or the cast throws ClassCastException.
        ItemViewHolder itemViewHolder = (ItemViewHolder)baseHolder;
        if (this.showTitle) {
            itemViewHolder.titleView.setText((CharSequence)this.labels.title);
        }
        // Text is only set while the view is shown.
        itemViewHolder.titleView.setVisibility(this.showTitle ? View.VISIBLE : View.GONE);
        if (this.showLabel) {
            itemViewHolder.bodyView.setText((CharSequence)this.labels.getSubtitle());
        }
        itemViewHolder.bodyView.setVisibility(this.showLabel ? View.VISIBLE : View.GONE);
        // The weather while it is on and known: the temperature with the condition's icon.
        WeatherForecastItem weather = this.host.dependencies.isWeatherEnabled() ? this.host.weatherUpdater.getCurrentForecast() : null;
        if (weather != null) {
            itemViewHolder.weatherView.setText(weather.temperature);
            itemViewHolder.weatherView.setCompoundDrawablesRelativeWithIntrinsicBounds(weather.iconRes, 0, 0, 0);
        }
        itemViewHolder.weatherView.setVisibility(weather != null ? View.VISIBLE : View.GONE);
        // Visibility is settled before this call, so the view positions read below match what is
        // shown.
        itemViewHolder.updateLayout();
        ScrollInfo scrollInfo = this.host.scrollInfo;
        // Distance from the top of the first visible text block to the bottom of the item
        int offset = itemViewHolder.titleView.getVisibility() == View.VISIBLE ? (baseHolder.itemView.getHeight() - itemViewHolder.titleView.getTop()) : (itemViewHolder.bodyView.getVisibility() == View.VISIBLE || itemViewHolder.headlineView.getVisibility() == View.VISIBLE ? (baseHolder.itemView.getHeight() - itemViewHolder.clickTarget.getTop()) : 0);
        // For example, with a row height of 200 and a title top of 40, the offset is 160. If the
        // title is hidden but the body shows and the click target's top is 80, the offset is 120.
        // If neither text view nor the headline shows, it is 0.
        scrollInfo.offset = offset;
    }

    @Override
    public boolean onItemLongClick(HomeItemAdapter.BaseHolder baseHolder, View view) {
        // The alarm target is launched only from the click target while the alarm is enabled. Any
        // other view, or a disabled alarm, falls through to the menu.
        if (view.getId() == R.id.clickTarget) {
            AlarmState alarmState = this.host.alarmState;
            boolean handled;
            if (alarmState.enabled) {
                alarmState.host.launcher.launch(alarmState.target);
                handled = true;
            } else {
                handled = false;
            }
            if (handled) {
                return true;
            }
        }
        ShowMenuAction.show(new ShowMenuAction(this.host), false, 1);
        // Every long press is reported as handled, including the menu fallback.
        return true;
    }

    public boolean equals(Object object) {
        // Any two AlarmRowItems are equal, whatever their flags, span or index.
        return object instanceof AlarmRowItem;
    }

    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void onItemClick(HomeItemAdapter.BaseHolder baseHolder, View view) {
        // Taps on views other than the click target or the title do nothing.
        if (view.getId() != R.id.clickTarget) {
            if (view.getId() == R.id.titleView) {
                Intent intent = new Intent("android.intent.action.SHOW_ALARMS");
                Context context = this.context;
                ContextExtKt.prepareLaunchIntent(intent, false, 1, view);
                ActivityOptionsHelper launchOptions = ActivityOptionsHelper.INSTANCE;
                Bundle bundle = launchOptions.makeOptions(view);
                // When no options come from the view, the context's default options are used.
                Bundle options = bundle == null ? launchOptions.defaultOptions(context) : bundle;
                try {
                    context.startActivity(intent, options);
                } catch (ActivityNotFoundException e) {
                    ContextExtKt.showToast(context, R.string.app_not_found, context, 0);
                } catch (Exception e) {
                    ContextExtKt.showError(context, R.string.generic_error, context, 0, e, null);
                }
            }
        } else {
            this.host.alarmState.toggleEnabled();
        }
    }

    @Override
    public String toString() {
        return "DgvlzxaVQN0";
    }
}

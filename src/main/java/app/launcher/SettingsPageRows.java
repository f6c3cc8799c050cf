/*
 * Tap handlers for sheet rows. Each handler keeps its owning builder or sheet to reach the menu
 * host and its preferences. SheetRow adapts the untyped (item, view) call to a typed onClick and
 * always returns Unit. Switch rows copy the row's selected state into a boolean preference. The
 * unavailable rows open a permission request or a confirmation dialog. The remaining rows open
 * another sheet, a dialog or the settings activity. The calendar filter stores hidden calendar ids
 * as a string set that CalendarFilterSheet reads and CalendarToggle rewrites.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import android.content.SharedPreferences;
import android.view.View;

import dralalio.launcher.settings.SettingsActivity;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// The rows of the at-a-glance settings sheet (SettingsPageBuilder) and of its calendar sheet
// (CalendarSettingsAction): what a tap on each does. A switch row is already flipped when its
// handler runs.

abstract class SheetRow extends kotlin.jvm.internal.Lambda implements Function2 {
    SheetRow() {
        // The arity of 2 matches invoke(item, view); the subclasses inherit it.
        super(2);
    }

    abstract void onClick(DialogItem.SelectableItem item, View view);

    @Override
    public Object invoke(Object item, Object view) {
        // Both casts assume the caller passes a SelectableItem and a View; any other type throws
        // ClassCastException.
        onClick((DialogItem.SelectableItem) item, (View) view);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Used by both the clock-restore row and the move-widget row; only the three text resources
     * differ, and the confirming action is always a SwapClockWidgetAction on the home screen's
     * clock widget.
     */
    static void confirmSwap(ShowMenuAction menu, int titleRes, int messageRes, int buttonRes) {
        // The swap action is built before the dialog opens, so it wraps the clock widget as it is
        // at the time of the tap.
        final SwapClockWidgetAction swap = new SwapClockWidgetAction(menu.home.clock.clockWidget);
        menu.host.dialogManager.show(builder -> {
            builder.setTitle(titleRes);
            builder.setMessageResource(messageRes);
            ConfirmationDialog.Builder.setButtonResources(builder, buttonRes, 0, 0, swap, 6);
            // The builder lambda is a Kotlin function type, so it returns Unit.
            return kotlin.Unit.INSTANCE;
        });
    }
}

final class CalendarEventsClickHandler extends SheetRow {
    public final SettingsPageBuilder owner;

    CalendarEventsClickHandler(SettingsPageBuilder owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        // owner.host is the menu action, and its host owns the dialog manager; the calendar sheet
        // is handed the menu action.
        owner.host.host.dialogManager.showSheet(new CalendarSettingsAction(owner.host));
    }
}

final class WeatherClickHandler extends SheetRow {
    public final SettingsPageBuilder owner;

    WeatherClickHandler(SettingsPageBuilder owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        owner.host.host.dependencies.showWeatherDialog();
    }
}

/**
 * With a placed widget the row offers to remove it (the widget asks first); without one it tells
 * how a widget gets there.
 */
final class CalendarWidgetHost extends SheetRow {
    public final SettingsPageBuilder owner;
    public final LaunchableItem widget;

    CalendarWidgetHost(SettingsPageBuilder owner, LaunchableItem widget) {
        this.owner = owner;
        this.widget = widget;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        if (widget != null) {
            // The row removes the widget it was built with and does not re-read the current widget
            // at tap time.
            widget.removeFrom(owner.host.host);
        } else {
            // With no placed widget, nothing is changed and only a toast is shown.
            ContextExtKt.showToast(owner.host.context, R.string.glance_widget_none);
        }
    }
}

final class ClockToggleHandler extends SheetRow {
    public final SettingsPageBuilder owner;

    ClockToggleHandler(SettingsPageBuilder owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        // Because the switch is already flipped, item.selected is the new value; apply updates the
        // in-memory preferences at once and writes to disk in the background.
        owner.host.preferences.edit().putBoolean("dralalio.launcher.key.SHOW_CLOCK", item.selected).apply();
    }
}

/**
 * The widget shows in the clock's place: offers to put the clock back.
 */
final class ClockUnavailableClickHandler extends SheetRow {
    public final SettingsPageBuilder owner;

    ClockUnavailableClickHandler(SettingsPageBuilder owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        confirmSwap(owner.host, R.string.glance_clock, R.string.glance_clock_unavailable, R.string.glance_clock_restore);
    }
}

final class MediaPlayerToggleHandler extends SheetRow {
    public final SettingsPageBuilder owner;

    MediaPlayerToggleHandler(SettingsPageBuilder owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        owner.host.preferences.edit().putBoolean("dralalio.launcher.key.SHOW_MEDIA_PLAYER", item.selected).apply();
    }
}

/**
 * The player needs notification access: asks for it.
 */
final class MediaPlayerUnavailableClickHandler extends SheetRow {
    public final SettingsPageBuilder owner;

    MediaPlayerUnavailableClickHandler(SettingsPageBuilder owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        // This opens the same permission dialog that the notification dots use.
        owner.host.host.notificationDots.showPermissionDialog();
    }
}

final class BatteryClickHandler extends SheetRow {
    public final SettingsPageBuilder owner;

    BatteryClickHandler(SettingsPageBuilder owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        // Like the clock switch, this stores the already-flipped state under the battery key.
        owner.host.preferences.edit().putBoolean("dralalio.launcher.key.SHOW_BATTERY", item.selected).apply();
    }
}

/**
 * Moves the home widget into the clock's place, or back.
 */
final class MoveHomeWidgetClickHandler extends SheetRow {
    public final SettingsPageBuilder owner;

    MoveHomeWidgetClickHandler(SettingsPageBuilder owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        confirmSwap(owner.host, R.string.glance_move_widget, R.string.glance_move_widget_message, R.string.glance_move_widget_button);
    }
}

final class SettingsButtonClickHandler extends SheetRow {
    public final SettingsPageBuilder owner;

    SettingsButtonClickHandler(SettingsPageBuilder owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        // The sheet is dismissed before the settings activity starts, so it is not left behind the
        // activity.
        owner.host.host.dialogManager.dismiss(true);
        SettingsActivity.Companion.start(owner.host.host);
    }
}

final class CalendarListener extends SheetRow {
    public final CalendarSettingsAction owner;

    CalendarListener(CalendarSettingsAction owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        // This stores the new state of the calendar switch under its own key.
        owner.context.preferences.edit().putBoolean("dralalio.launcher.key.SHOW_CALENDAR", item.selected).apply();
    }
}

/**
 * Opens the list of the device's calendars, each with a switch that shows or hides its events.
 */
final class FilterListener extends SheetRow {
    public final CalendarSettingsAction owner;

    FilterListener(CalendarSettingsAction owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        final ShowMenuAction menu = owner.context;
        // Without calendar permission, the row shows a toast and opens no list.
        if (!menu.host.permissions.hasCalendarPermission()) {
            ContextExtKt.showToast(menu.context, R.string.glance_calendar_permission);
            return;
        }
        menu.host.dialogManager.showSheet(new CalendarFilterSheet(menu));
    }
}

/**
 * The calendar filter: the ids of the hidden calendars are kept under CALENDAR_ID_FILTER.
 */
final class CalendarFilterSheet extends kotlin.jvm.internal.Lambda implements Function1 {
    /**
     * CalendarToggle uses the same key, so the sheet and its toggles read and write one set.
     */
    static final String KEY = "dralalio.launcher.key.CALENDAR_ID_FILTER";
    public final ShowMenuAction menu;

    CalendarFilterSheet(ShowMenuAction menu) {
        super(1);
        this.menu = menu;
    }

    @Override
    public Object invoke(Object value) {
        final SelectionDialogBuilder.Params params = (SelectionDialogBuilder.Params) value;
        params.dismissFlag = false;
        params.setTitle(R.string.calendar_filter);
        // When the key is absent, the default empty set applies, so every calendar starts out
        // shown.
        final Set<String> hidden = menu.preferences.getStringSet(KEY, new HashSet<>());
        for (final Object calendar : (List<?>) SettingsSupplier.instance.get()) {
            // The id is turned into a string so it matches the stored set; for example, a numeric
            // id 7 is compared as "7".
            final String id = String.valueOf(((kotlin.Pair<?, ?>) calendar).getFirst());
            // A row is selected when its id is not in the hidden set, and each row gets its own
            // CalendarToggle sharing this sheet.
            params.addSelectableItem(1, id, (String) ((kotlin.Pair<?, ?>) calendar).getSecond(), null, null, new CalendarToggle(this), !hidden.contains(id));
        }
        return kotlin.Unit.INSTANCE;
    }
}

final class CalendarToggle extends SheetRow {
    public final CalendarFilterSheet owner;

    CalendarToggle(CalendarFilterSheet owner) {
        this.owner = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        final SharedPreferences preferences = owner.menu.preferences;
        // The stored set is copied, not edited in place, because a set returned by getStringSet
        // must not be modified.
        final Set<String> hidden = new HashSet<>(preferences.getStringSet(CalendarFilterSheet.KEY, new HashSet<>()));
        // A selected row means the calendar is shown, so its id leaves the hidden set; hiding "7"
        // and then showing it again leaves the set empty.
        if (item.selected) {
            hidden.remove(item.id);
        } else {
            hidden.add((String) item.id);
        }
        // The whole new set replaces the old one under the same key.
        preferences.edit().putStringSet(CalendarFilterSheet.KEY, hidden).apply();
    }
}

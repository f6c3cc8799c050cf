/*
 * On a click, reads the stored calendar-events flag into wasEnabled. With calendar permission it
 * stores the flipped flag. Without permission it leaves the flag alone and shows a dialog that
 * cannot be cancelled, whose allow button hands this listener to CalendarPermissionHost.
 */
package app.launcher;

import android.view.View;

/**
 * Turns the calendar events on or off; turning them on without the calendar permission opens the
 * calendar prompt, whose button asks for it (CalendarPermissionCoroutine).
 */
public final class EventsListener extends SheetRow {
    public final CalendarSettingsAction owner, sheet;
    /**
     * Whether the events were stored as on when the row was tapped.
     */
    public boolean wasEnabled;

    EventsListener(CalendarSettingsAction owner) {
        // owner and sheet always refer to the same object.
        this.owner = this.sheet = owner;
    }

    void onClick(DialogItem.SelectableItem item, View view) {
        final ShowMenuAction menu = owner.context;
        // A flag that was never stored counts as off.
        wasEnabled = menu.preferences.getBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false);
        if (menu.host.permissions.hasCalendarPermission()) {
            menu.preferences.edit().putBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", !wasEnabled).apply();
            return;
        }
        menu.host.dialogManager.show(builder -> {
            // Not cancelable, so back and outside taps do not close it.
            builder.cancelable = false;
            builder.setTitle(R.string.prompt_calendar_title);
            builder.setMessageResource(R.string.prompt_calendar_description);
            ConfirmationDialog.Builder.setButtonResources(builder, R.string.calendar_permission_allow, 0, 0, new CalendarPermissionHost(this), 6);
            return kotlin.Unit.INSTANCE;
        });
    }
}

/*
 * Drives the glance header of the running home screen and the cards around it through Robolectric.
 * Each feature is fed from the device data it reads: a pending alarm clock, a fake calendar
 * provider, a media session behind a proxied session service, a sticky battery broadcast and
 * headset plug broadcasts; a poll view and a countdown are also rendered on their own. The helpers
 * header, mediaRow and rowsShowing find rows among the home list's attached children by the view
 * ids or titles those rows hold, and text reads a field only while it is visible. Features are
 * switched on by writing keys into the default shared preferences, and paid features are unlocked
 * by TestApps.pay. Data the screen reads at start is set up before start(); everything else is set
 * up after. Every test ends by disconnecting the notification listener.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.app.Notification;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.IInterface;
import android.media.session.PlaybackState;
import android.os.Process;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.launcher.ActionItem;
import app.launcher.ActionTarget;
import dralalio.launcher.notification.NotificationListener;
import dralalio.launcher.settings.SettingsActivity;
import dralalio.launcher.ui.HomeActivity;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The at-a-glance header on the running home screen: what it shows from the device's own data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GlanceTest {
    /**
     * The Robolectric application, used for system services, broadcasts, preferences and
     * permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the home screen with a single app, Mail. It returns only once TestApps.settle has
     * seen the header row, so callers may use header(home) without a null check.
     */
    private HomeActivity start() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        TestApps.settle(() -> header(home) != null);
        return home;
    }

    /** The header's clock row as the list shows it, or null. */
    private static View header(HomeActivity home) {
        // Only attached children are scanned, so a header that is not laid out reads as null. The
        // first row holding a clickTarget wins.
        RecyclerView list = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.clickTarget) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // GONE and INVISIBLE both read as null, which is how the tests assert that a feature is
        // hidden. An id missing from the row throws instead.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void theClockRowShowsTheTimeAndTheNextAlarmAndATapOpensTheAlarms() {
        // Five hours ahead; the body must show it with the abbreviated weekday and the time,
        // formatted below.
        long ring = System.currentTimeMillis() + 5 * DateUtils.HOUR_IN_MILLIS;
        PendingIntent show = PendingIntent.getActivity(app, 0, new Intent("com.example.clock.ALARM"), PendingIntent.FLAG_IMMUTABLE);
        // This show intent is registered with the alarm. The tap below must still open the alarm
        // list through the SHOW_ALARMS action, not through this intent.
        app.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(ring, show), show);
        String before = DateFormat.getTimeFormat(app).format(new Date());
        HomeActivity home = start();
        View row = header(home);
        String shown = text(row, R.id.titleView);
        // The minute may turn while the home screen starts.
        assertTrue(shown, shown.equals(before) || shown.equals(DateFormat.getTimeFormat(app).format(new Date())));
        // Checked with contains, not equals, because the body holds the alarm among other text.
        String alarm = DateUtils.formatDateTime(app, ring, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
        assertTrue(text(row, R.id.bodyView), text(row, R.id.bodyView).contains(alarm));

        row.findViewById(R.id.titleView).performClick();
        assertEquals("android.intent.action.SHOW_ALARMS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAnAlarmTheRowShowsTheDateAlone() {
        HomeActivity home = start();
        // No alarm was scheduled in this test, so the body must carry no alarm text.
        assertFalse(text(header(home), R.id.bodyView).contains("Alarm"));
    }

    /** A calendar provider of event instances, as a device's calendar app keeps them. */
    public static final class CalendarProvider extends ContentProvider {
        /**
         * create(null) opens an in-memory SQLite database with no file behind it, so each provider
         * instance starts empty.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // "end" is quoted because END is an SQL keyword. The column names follow
            // CalendarContract's instance columns, so the launcher's projections and selections
            // run here unchanged.
            db.execSQL("CREATE TABLE instances (title TEXT, begin INTEGER, \"end\" INTEGER, allDay INTEGER, selfAttendeeStatus INTEGER, calendar_id INTEGER)");
            db.execSQL("CREATE TABLE calendars (_id INTEGER, calendar_displayName TEXT)");
            // Only calendar 1, Work, is listed. Events may still name other ids, as calendar 2
            // does below.
            db.execSQL("INSERT INTO calendars VALUES (1, 'Work')");
            return true;
        }

        /**
         * Every instance is timed, with allDay 0. begin and end are epoch milliseconds, and status
         * is stored as selfAttendeeStatus.
         */
        void add(String title, long calendar, long begin, long end, int status) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("begin", begin);
            values.put("end", end);
            values.put("allDay", 0);
            values.put("selfAttendeeStatus", status);
            values.put("calendar_id", calendar);
            db.insert("instances", null, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A calendars URI is served from the calendars table. Any other URI is treated as an
            // instances URI, whose third and fourth path segments carry the window's start and
            // end, as CalendarContract.Instances builds them.
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("calendars")) {
                return db.query("calendars", projection, selection, args, null, null, order);
            }
            // Keeps instances that overlap the window. For a window from 100 to 200, an event from
            // 50 to 150 passes (50 < 200 and 150 > 100), while one ending exactly at 100 does not.
            String range = "begin < " + Long.parseLong(path.get(3)) + " AND \"end\" > " + Long.parseLong(path.get(2));
            // A caller's selection is wrapped in parentheses before the AND, so an OR inside it
            // cannot escape the window. With no selection, only the window applies.
            return db.query("instances", projection, selection == null ? range : "(" + selection + ") AND " + range, args, null, null, order);
        }

        /**
         * The remaining operations do nothing. The tests add events through add, never through the
         * provider interface.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theCurrentOrNextEventShowsUntilItEndsLeavingOutDeclinedAndFilteredOnes() throws Exception {
        long now = System.currentTimeMillis();
        // Thirty seconds past two hours, so the remaining time is still over two hours when the
        // label is read at the end.
        long lunch = now + 2 * DateUtils.HOUR_IN_MILLIS + 30_000;
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // Starts before lunch but was declined, so it must never become the event shown.
        calendar.add("Declined review", 1, now + DateUtils.HOUR_IN_MILLIS, lunch, CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED);
        // Accepted and also earlier than lunch, but in calendar 2. The filter set below holds "2",
        // so the filter lists calendars to hide.
        calendar.add("Hidden calendar", 2, now + DateUtils.HOUR_IN_MILLIS, lunch, CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
        calendar.add("Team lunch", 1, lunch, lunch + DateUtils.HOUR_IN_MILLIS, CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
        // Granted before start, so the header may read the calendar without showing a prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR);
        HomeActivity home = start();
        // Measured after start, so a slow start does not use up the four seconds the standup stays
        // current.
        long standupEnd = System.currentTimeMillis() + 4000;
        // Inserted after start, so the header can only show it by querying again once the
        // preferences below switch events on.
        calendar.add("Standup", 1, now - DateUtils.HOUR_IN_MILLIS, standupEnd, CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
        // commit writes synchronously, so the change is in place before settling begins.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putStringSet("dralalio.launcher.key.CALENDAR_ID_FILTER", Collections.singleton("2"))
                .putBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", true).commit();
        TestApps.settle(() -> "Standup".equals(text(header(home), R.id.headlineView)));
        assertEquals("Standup", text(header(home), R.id.headlineView));

        // Sleeps in real time until 100 ms after the standup ends. The tick broadcast then makes
        // the header look again. With the standup over and the declined and hidden events skipped,
        // the next event left is Team lunch.
        Thread.sleep(Math.max(0, standupEnd + 100 - System.currentTimeMillis()));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestApps.settle(() -> "Team lunch".equals(text(header(home), R.id.headlineView)));
        assertEquals("Team lunch", text(header(home), R.id.headlineView));
        // Lunch starts about two hours and thirty seconds after the start of the test, which reads
        // as "In 2 hours".
        assertEquals("In 2 hours", text(header(home), R.id.timeView));
    }

    @Test
    public void withoutTheCalendarPermissionACardAsksForItAndGoesOnceGranted() {
        // The provider is present, but READ_CALENDAR is not granted.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        HomeActivity home = start();
        // Switching events on without the permission puts a prompt card in the home list instead
        // of event text.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", true).commit();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        TestApps.settle(() -> TestApps.rowShowing(list, app.getString(R.string.prompt_calendar_title)) != null);
        // The card's holder (type 27) binds no click listener: its click is handed to the card.
        View card = TestApps.rowShowing(list, app.getString(R.string.prompt_calendar_title));
        // Every ActionItem with the prompt's title gets the click, called with the item and its
        // view as the card's own listener would receive them.
        for (ActionTarget row : home.components.navigator.homeAdapter.items) {
            if (row instanceof ActionItem && ((ActionItem) row).titleResId == R.string.prompt_calendar_title) {
                ((ActionItem) row).onClick.invoke((ActionItem) row, card);
            }
        }
        TestApps.settle(() -> shadowOf(home).getLastRequestedPermission() != null);
        assertEquals(android.Manifest.permission.READ_CALENDAR, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // While the request is pending, no event headline shows.
        assertEquals(null, text(header(home), R.id.headlineView));

        // The grant is recorded on the shadow before the result is delivered, so any permission
        // check made in response agrees with it.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.READ_CALENDAR}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the card leaves the list.
        TestApps.settle(() -> TestApps.rowShowing(list, app.getString(R.string.prompt_calendar_title)) == null);
        assertEquals(null, TestApps.rowShowing(list, app.getString(R.string.prompt_calendar_title)));
    }

    /** Taps the row of the sheet shown last whose title is the given text. */
    private static void tapSheetRow(View root, String title) {
        View row = lastTitled(root, title);
        // Climbs from the title to the list's direct child, the row view that takes the click. A
        // title that is not found leaves row null, and this throws.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static View lastTitled(View view, String title) {
        // Depth-first: a later match overwrites an earlier one. When two sheets show the same
        // title, the one later in the view tree, the sheet added last, wins.
        View found = view.getId() == R.id.title && title.contentEquals(((TextView) view).getText()) ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inChild = lastTitled(((ViewGroup) view).getChildAt(i), title);
            found = inChild != null ? inChild : found;
        }
        return found;
    }

    @Test
    public void turningTheEventsOnWithoutThePermissionAsksThroughThePromptThenTheFilterHidesACalendar() {
        long now = System.currentTimeMillis();
        // One accepted event spanning an hour on either side of now, so it stays current for the
        // whole test.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY)
                .add("Standup", 1, now - DateUtils.HOUR_IN_MILLIS, now + DateUtils.HOUR_IN_MILLIS, CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
        HomeActivity home = start();
        // A long press on the clock opens the header's settings sheet.
        header(home).findViewById(R.id.titleView).performLongClick();
        TestApps.settle(() -> lastTitled(home.getWindow().getDecorView(), app.getString(R.string.calendar_events)) != null);
        // The filter row appears only after this tap, which is what the next wait checks for.
        tapSheetRow(home.getWindow().getDecorView(), app.getString(R.string.calendar_events));
        TestApps.settle(() -> lastTitled(home.getWindow().getDecorView(), app.getString(R.string.calendar_filter)) != null);
        // The events row is tapped again once the filter row shows. The test then waits for a
        // dialog's positive button, and pressing it must request READ_CALENDAR.
        tapSheetRow(home.getWindow().getDecorView(), app.getString(R.string.calendar_events));
        TestApps.settle(() -> home.findViewById(R.id.positiveButton) != null);
        home.findViewById(R.id.positiveButton).performClick();
        TestApps.settle(() -> shadowOf(home).getLastRequestedPermission() != null);
        assertEquals(android.Manifest.permission.READ_CALENDAR, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.READ_CALENDAR}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        TestApps.settle(() -> "Standup".equals(text(header(home), R.id.headlineView)));
        assertEquals("Standup", text(header(home), R.id.headlineView));
        // After the grant, the dialog with the positive button is gone.
        assertEquals(null, home.findViewById(R.id.positiveButton));

        // The filter lists the device's calendars; hiding one hides its events.
        tapSheetRow(home.getWindow().getDecorView(), app.getString(R.string.calendar_filter));
        TestApps.settle(() -> lastTitled(home.getWindow().getDecorView(), "Work") != null);
        // Tapping Work hides calendar 1. Standup belongs to it, so the headline disappears.
        tapSheetRow(home.getWindow().getDecorView(), "Work");
        TestApps.settle(() -> text(header(home), R.id.headlineView) == null);
        assertEquals(null, text(header(home), R.id.headlineView));
    }

    @Test
    public void theSheetsSettingsRowClosesTheSheetAsItOpensSettings() {
        HomeActivity home = start();
        header(home).findViewById(R.id.titleView).performLongClick();
        TestApps.settle(() -> lastTitled(home.getWindow().getDecorView(), app.getString(R.string.quick_action_settings)) != null);
        // The started activity is checked right after the tap, with no settling in between.
        tapSheetRow(home.getWindow().getDecorView(), app.getString(R.string.quick_action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A sheet left open would take the first Back pressed in settings.
        assertFalse(home.components.dialogManager.isDialogShown());
    }

    /**
     * Runs after every test, including those that never connect a listener, so the listener the
     * media tests connect is disconnected before the next test.
     */
    @After
    public void disconnect() {
        NotificationsTest.disconnectListener();
    }

    /**
     * The media card is the attached row holding a play/pause button. The method returns null
     * until that row is laid out.
     */
    private static View mediaRow(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.music_player_play_pause) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Robolectric has no media session service: this one hands a session's controller binder the
     * transport calls on to the session's callback, as the system's session record does.
     */
    private void routeTransportCallsToSessions() throws Exception {
        // The session AIDL types are hidden, so they are loaded by name from the class loader that
        // loaded MediaSession.
        ClassLoader loader = MediaSession.class.getClassLoader();
        Class<?> controllerType = loader.loadClass("android.media.session.ISessionController");
        Class<?> callbackType = loader.loadClass("android.media.session.ISessionCallback");
        InvocationHandler service = (proxy, method, args) -> {
            // Only createSession is answered. Its second argument is the new session's callback,
            // which the controller below calls into.
            if (!method.getName().equals("createSession")) return null;
            Binder binder = new Binder();
            Object controller = Proxy.newProxyInstance(loader, new Class<?>[]{controllerType}, (p, m, a) -> {
                // A controller call is matched, ignoring case, to the callback method named "on"
                // plus its name with three parameters. For example, pause is matched to onPause.
                // The call is forwarded with its first argument and this process's pid and uid;
                // calls with no match get the binder for asBinder, or a default.
                for (Method call : callbackType.getMethods()) {
                    if (call.getName().equalsIgnoreCase("on" + m.getName()) && call.getParameterCount() == 3) {
                        return call.invoke(args[1], a[0], Process.myPid(), Process.myUid());
                    }
                }
                return m.getName().equals("asBinder") ? binder : ordinary(m);
            });
            // attachInterface makes this binder's queryLocalInterface return the controller proxy.
            // An in-process client that holds only the binder therefore gets this same proxy back.
            binder.attachInterface((IInterface) controller, controllerType.getName());
            // The session proxy hands out the controller and a throwaway binder; every other call
            // gets a default.
            return Proxy.newProxyInstance(loader, new Class<?>[]{loader.loadClass("android.media.session.ISession")},
                    (p, m, a) -> m.getName().equals("getController") ? controller : m.getName().equals("asBinder") ? new Binder() : ordinary(m));
        };
        // Replaces the manager's private service field, so this must run before any MediaSession
        // is created. Both media tests call it first.
        ReflectionHelpers.setField(app.getSystemService(MediaSessionManager.class), "mService", Proxy.newProxyInstance(loader,
                new Class<?>[]{loader.loadClass("android.media.session.ISessionManager")}, service));
    }

    /**
     * A dynamic proxy throws a NullPointerException when its handler returns null for a primitive
     * return type. So boolean methods get false and other primitive methods 0; reference types get
     * null.
     */
    private static Object ordinary(Method m) {
        return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType().isPrimitive() ? 0 : null;
    }

    @Test
    public void aPlayingSessionShowsItsCardUntilTheSwitchIsOff() throws Exception {
        routeTransportCallsToSessions();
        MediaSession session = new MediaSession(app, "player");
        List<String> heard = new java.util.ArrayList<>();
        session.setCallback(new MediaSession.Callback() {
            @Override public void onPause() { heard.add("pause"); }
            @Override public void onSkipToNext() { heard.add("next"); }
            @Override public void onSkipToPrevious() { heard.add("previous"); }
        });
        MediaMetadata metadata = new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Train")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "John Coltrane").build();
        // Playing at position 0 with speed 1, so the play/pause button must send pause.
        PlaybackState state = new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build();
        session.setMetadata(metadata);
        session.setPlaybackState(state);
        session.setActive(true);
        HomeActivity home = start();
        // The card appears only once a media-style notification carrying the session's token
        // reaches the connected listener.
        NotificationListener listener = NotificationsTest.connect();
        Notification playing = new Notification.Builder(app, "media").setSmallIcon(android.R.drawable.ic_media_play)
                .setStyle(new Notification.MediaStyle().setMediaSession(session.getSessionToken())).build();
        // Posted as the Mail app's notification, with id 7, for this user.
        NotificationsTest.post(listener, "com.example.mail", 7, Process.myUserHandle(), playing);
        TestApps.settle(() -> mediaRow(home) != null);
        // Robolectric's controllers do not hear their session: the player's controller is told
        // what the session published, as the system would tell it.
        android.media.session.MediaController controller = home.components.atAGlance.media.controller;
        shadowOf(controller).setMetadata(metadata);
        shadowOf(controller).executeOnMetadataChanged(metadata);
        shadowOf(controller).setPlaybackState(state);
        shadowOf(controller).executeOnPlaybackStateChanged(state);
        TestApps.settle(() -> "Blue Train".equals(text(mediaRow(home), R.id.titleView)));
        View card = mediaRow(home);
        assertEquals("Blue Train", text(card, R.id.titleView));
        assertEquals("John Coltrane", text(card, R.id.subtitleView));
        card.findViewById(R.id.music_player_play_pause).performClick();
        card.findViewById(R.id.music_player_next).performClick();
        card.findViewById(R.id.music_player_previous).performClick();
        // The session callbacks run through the main looper, so it is drained before the check.
        // The order pause, next, previous mirrors the clicks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("pause", "next", "previous"), heard);

        // Turning SHOW_MEDIA_PLAYER off removes the card even though the session is still playing.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("dralalio.launcher.key.SHOW_MEDIA_PLAYER", false).commit();
        TestApps.settle(() -> mediaRow(home) == null);
        assertEquals(null, mediaRow(home));
    }

    @Test
    public void aSessionWithoutAPlaybackStateCountsAsPausedAndATapOnItsCardOpensThePlayer() throws Exception {
        routeTransportCallsToSessions();
        MediaSession session = new MediaSession(app, "player");
        List<String> heard = new java.util.ArrayList<>();
        session.setCallback(new MediaSession.Callback() {
            @Override public void onPlay() { heard.add("play"); }
            @Override public void onPause() { heard.add("pause"); }
        });
        // No playback state is ever set on this session.
        session.setActive(true);
        HomeActivity home = start();
        NotificationsTest.post(NotificationsTest.connect(), "com.example.mail", 7, Process.myUserHandle(),
                new Notification.Builder(app, "media").setSmallIcon(android.R.drawable.ic_media_play)
                        .setStyle(new Notification.MediaStyle().setMediaSession(session.getSessionToken())).build());
        TestApps.settle(() -> mediaRow(home) != null);
        // With no state, the button sends play, so such a session counts as paused.
        mediaRow(home).findViewById(R.id.music_player_play_pause).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("play"), heard);

        // The session names no activity of its own: the player's launcher activity starts.
        shadowOf(home.components.atAGlance.media.controller).setPackageName("com.example.mail");
        // A tap on the card's body, not on a button, opens the app. The result is an ACTION_MAIN
        // intent aimed at the controller's package.
        mediaRow(home).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.example.mail", started.getPackage());
    }

    @Test
    public void theBatteryShowsWhenItsSwitchIsOnAndProIsUnlocked() {
        // Sent before start. Android hands a sticky broadcast to a receiver as soon as it
        // registers, so the header can read level 42 of scale 100, which is 42%, without another
        // broadcast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100).putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 1));
        HomeActivity home = start();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("dralalio.launcher.key.SHOW_BATTERY", true).commit();
        // The condition is never true, so this waits as long as TestApps.settle allows, giving the
        // switch time to take effect if it were going to.
        TestApps.settle(() -> false);
        // With the switch on but pro locked, the caption stays hidden.
        assertEquals(null, text(header(home), R.id.captionView));

        TestApps.pay(home.components);
        TestApps.settle(() -> "42%".equals(text(header(home), R.id.captionView)));
        assertEquals("42%", text(header(home), R.id.captionView));
        assertEquals(View.VISIBLE, header(home).findViewById(R.id.badgeView).getVisibility());
    }

    /**
     * Counts attached rows whose titleView reads exactly this title. An app shows once in its own
     * row and once more in the media apps card, so a count of 1 means no card and 2 means the card
     * is there.
     */
    private static int rowsShowing(HomeActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.titleView);
            count += text != null && title.contentEquals(text.getText()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aPluggedHeadsetShowsTheMediaAppsCardWithPro() {
        HomeActivity home = start();
        TestApps.settle(() -> !home.components.appRepository.allItems().isEmpty());
        // The user's media app, as the card keeps it.
        home.components.feedSource.getMediaFeed().addItem(home.components.appRepository.allItems().get(0));
        // An ACTION_HEADSET_PLUG state of 1 means plugged and 0 means unplugged.
        Intent plugged = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        app.sendBroadcast(plugged);
        // Waits the full settle time. Without pro, the plug must leave Mail in its own row only.
        TestApps.settle(() -> false);
        assertEquals(1, rowsShowing(home, "Mail"));

        TestApps.pay(home.components);
        // The plug is sent again after paying, and now the card adds a second Mail row.
        app.sendBroadcast(plugged);
        TestApps.settle(() -> rowsShowing(home, "Mail") == 2);
        assertEquals(2, rowsShowing(home, "Mail"));

        // Unplugging removes the card, and Mail falls back to one row.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        TestApps.settle(() -> rowsShowing(home, "Mail") == 1);
        assertEquals(1, rowsShowing(home, "Mail"));
    }

    @Test
    public void eachMediaAppAddedToTheCardIsKept() {
        HomeActivity home = TestApps.startHome(app, "Mail", "Maps");
        TestApps.settle(() -> home.components.appRepository.allItems().size() >= 2);
        // The user's two media apps, added one after the other.
        for (app.launcher.LaunchableItem item : home.components.appRepository.allItems()) {
            // Both apps are added to the media feed before paying. After the plug, each must show
            // in the card as well as in its own row.
            if (item.title.equals("Mail") || item.title.equals("Maps")) home.components.feedSource.getMediaFeed().addItem(item);
        }
        TestApps.pay(home.components);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        TestApps.settle(() -> rowsShowing(home, "Mail") == 2 && rowsShowing(home, "Maps") == 2);
        assertEquals(2, rowsShowing(home, "Mail"));
        assertEquals(2, rowsShowing(home, "Maps"));
    }

    @Test
    public void theMediaAppsCardGoesWhenProEndsAndComesBackWithItWhileTheHeadsetStaysPlugged() {
        HomeActivity home = start();
        TestApps.settle(() -> !home.components.appRepository.allItems().isEmpty());
        home.components.feedSource.getMediaFeed().addItem(home.components.appRepository.allItems().get(0));
        // A wired headset, as the audio service lists it.
        shadowOf(app.getSystemService(android.media.AudioManager.class)).addOutputDevice(
                org.robolectric.shadows.AudioDeviceInfoBuilder.newBuilder().setType(android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET).build(), false);
        // Here the headset is found among the audio service's output devices and is never
        // announced by broadcast. The card must follow the pro state alone: shown after paying,
        // dropped when pro is switched off, and shown again on paying once more.
        TestApps.pay(home.components);
        TestApps.settle(() -> rowsShowing(home, "Mail") == 2);
        assertEquals(2, rowsShowing(home, "Mail"));

        // The licence state as the billing layer sets it once the purchase is gone.
        home.components.dialogHost.setProUnlocked(false);
        TestApps.settle(() -> rowsShowing(home, "Mail") == 1);
        assertEquals(1, rowsShowing(home, "Mail"));

        TestApps.pay(home.components);
        TestApps.settle(() -> rowsShowing(home, "Mail") == 2);
        assertEquals(2, rowsShowing(home, "Mail"));
    }

    /** The poll view drawn at 400x200 px (xhdpi: 32 px margins): the colour at (x, y). */
    private int pollPixel(int[] counts, int total, int x, int y) {
        dralalio.launcher.stream.VoteResultsView poll = new dralalio.launcher.stream.VoteResultsView(app, null);
        for (int i = 0; i < counts.length; i++) {
            // Options are keyed by index, in the same order as counts.
            poll.voteOptions.put(i, new dralalio.launcher.backend.model.common.VoteOption("Option " + i, counts[i]));
        }
        // The animation state carries the counts and the total. progress is forced to 1, so the
        // bars are drawn at their final length instead of mid-animation.
        poll.animationState = new dralalio.launcher.stream.VoteResultsView.AnimationState(counts, total, 0);
        poll.animationState.progress = 1f;
        // layout gives the view its 400 by 200 size without a measure pass. draw then paints
        // straight into the bitmap, so getPixel returns the drawn colour, or 0 where nothing was
        // painted.
        poll.layout(0, 0, 400, 200);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 200, android.graphics.Bitmap.Config.ARGB_8888);
        poll.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void thePollDrawsEachBarInProportionToItsVotes() {
        // The colour a filled bar is painted in; empty track reads as 0.
        int accent = app.getColor(R.color.colorAccentHighlight);
        // 3 of 4 votes end at 32 + 336 * 3/4 = 284 on the first row (y 50); 1 of 4 at 116 on the second (y 150).
        assertEquals(accent, pollPixel(new int[]{3, 1}, 4, 260, 50));
        // x 330 lies past the first bar's end at 284, and x 170 past the second bar's end at 116,
        // so both read transparent.
        assertEquals(0, pollPixel(new int[]{3, 1}, 4, 330, 50));
        assertEquals(accent, pollPixel(new int[]{3, 1}, 4, 100, 150));
        assertEquals(0, pollPixel(new int[]{3, 1}, 4, 170, 150));
        // One answer with every vote fills its row (y 100); a poll without votes keeps its bars empty.
        assertEquals(accent, pollPixel(new int[]{5}, 5, 350, 100));
        // With a total of 0, nothing is painted, even at x 100.
        assertEquals(0, pollPixel(new int[]{0, 0}, 0, 100, 50));
    }

    private String countdown(long remaining) throws InterruptedException {
        // A single TextView serves as both views the holder takes, so whatever the ticker writes
        // is read back here.
        TextView text = new TextView(app);
        app.launcher.CountdownTicker ticker = new app.launcher.CountdownTicker(
                new app.launcher.CountdownAdapter.CountdownHolder(text, text), System.currentTimeMillis() + remaining);
        // The first second is drawn at once; the ticker is stopped after it.
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> kotlinx.coroutines.TimeoutKt.withTimeoutOrNull(200L, (s, c) -> ticker.invoke(c), continuation));
        // runBlocking has returned only after the 200 ms timeout cancelled the ticker, so this is
        // the text the ticker drew before it was stopped.
        return text.getText().toString();
    }

    @Test
    public void theCountdownFoldsDaysIntoHoursUpToThreeDaysAndStopsAtZero() throws InterruptedException {
        // 53 hours, which is over two days, stay folded into the hour field as 53:00:00; the extra
        // half second covers the time before the first tick is drawn. 5 days and 2 hours get their
        // own day field, giving 05:02:00:00. An end that passed an hour ago shows zeros, never a
        // negative time.
        assertEquals("Ends in 53:00:00", countdown(53 * DateUtils.HOUR_IN_MILLIS + 500));
        assertEquals("Ends in 05:02:00:00", countdown(5 * DateUtils.DAY_IN_MILLIS + 2 * DateUtils.HOUR_IN_MILLIS + 500));
        assertEquals("Ends in 00:00:00", countdown(-DateUtils.HOUR_IN_MILLIS));
    }

    @Test
    public void aLongPressOpensTheSheetWhoseClockSwitchTheHeaderFollows() {
        HomeActivity home = start();
        // A long press on the clock opens the header's settings sheet.
        header(home).findViewById(R.id.titleView).performLongClick();
        TestApps.settle(() -> home.findViewById(R.id.list) != null);
        RecyclerView sheet = home.findViewById(R.id.list);
        // Waits until more than five rows are attached. The search below covers attached rows
        // only, and the last row titled with the clock label wins.
        TestApps.settle(() -> sheet.getChildCount() > 5);
        View clockRow = null;
        for (int i = 0; i < sheet.getChildCount(); i++) {
            TextView title = sheet.getChildAt(i).findViewById(R.id.title);
            if (title != null && app.getString(R.string.glance_clock).contentEquals(title.getText())) {
                clockRow = sheet.getChildAt(i);
            }
        }
        // If no clock row was found, clockRow is null and this throws.
        clockRow.performClick();
        // Switching the clock off hides the time field, while the body stays shown.
        TestApps.settle(() -> text(header(home), R.id.titleView) == null);
        assertEquals(null, text(header(home), R.id.titleView));
        assertTrue(text(header(home), R.id.bodyView) != null);
    }
}

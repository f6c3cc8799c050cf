/*
 * Robolectric tests of the notification features: dots on app rows, the prompt for listener
 * access, cards with action chips and a quick-reply field, reply drafts, card order, low-priority
 * batching, the `/dumpne` search command, and link chips from a text classifier. `dotsOn` writes
 * the dots preference and, when access is given, lists `NotificationListener` among the enabled
 * listeners in the secure settings. `connect` binds the service as the system would, and `post`
 * feeds it a `StatusBarNotification`. `disconnectListener` clears the listener's statics after
 * each test.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.RemoteAction;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.textclassifier.TextClassification;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.view.textclassifier.TextLinks;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.launcher.ActionHost;
import app.launcher.ActionItem;
import app.launcher.HomeLayoutHolder;
import app.launcher.LauncherEvent;
import dralalio.launcher.notification.NotificationListener;
import com.google.android.material.chip.ChipGroup;
import dralalio.launcher.ui.HomeActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowLooper;

/** Notifications: the dots on the app rows, the access prompt, the cards with their chips and quick reply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The listener outlives the test's application: the next test starts with none connected. */
    @After
    public void disconnect() {
        disconnectListener();
    }

    static void disconnectListener() {
        NotificationListener.instance = null;
        NotificationListener.controller = null;
    }

    private void dotsOn(boolean accessGiven) {
        // Written before the home starts, so the home reads dots as on from the beginning.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", true).commit();
        if (accessGiven) {
            // The setting holds the flattened component name, the form in which the secure setting
            // lists enabled listeners.
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    new ComponentName(app, NotificationListener.class).flattenToString());
        }
    }

    private HomeActivity start(String... labels) {
        HomeActivity home = TestApps.startHome(app, labels);
        // Only the last label's row is awaited.
        TestApps.settle(() -> row(home, labels[labels.length - 1]) != null);
        return home;
    }

    /** The system binds the listener, as Android does once access is given. */
    static NotificationListener connect() {
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        listener.onListenerConnected();
        return listener;
    }

    static StatusBarNotification post(NotificationListener listener, String pkg, int id, UserHandle user, Notification n) {
        // The key the framework builds from user, package, id, tag and uid is what the listener
        // sees. The post time is the current clock.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0, n, user, null,
                System.currentTimeMillis());
        // Passing the listener's current ranking matches the two-argument callback the system
        // calls.
        listener.onNotificationPosted(sbn, listener.getCurrentRanking());
        return sbn;
    }

    static Notification message(String title, String text) {
        // Channel `messages`, category `MESSAGE` and no actions, so its card gets chips only if a
        // classifier supplies them.
        return new Notification.Builder(RuntimeEnvironment.getApplication(), "messages")
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(title).setContentText(text)
                .setCategory(Notification.CATEGORY_MESSAGE).build();
    }

    private static TextView row(HomeActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.titleView);
            // Trimmed before comparing, so leading or trailing spaces in the row's text do not
            // stop a match.
            if (text != null && text.getText().toString().trim().equals(title)) {
                return text;
            }
        }
        return null;
    }

    static boolean hasDot(HomeActivity home, String title) {
        TextView row = row(home, title);
        // A dot is any `ImageSpan` in the row's title text. A missing row, or text that is not
        // `Spanned`, counts as no dot.
        CharSequence text = row == null ? "" : row.getText();
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length > 0;
    }

    @Test
    public void aPostedNotificationPutsADotOnItsAppsRowUntilItIsRemoved() {
        dotsOn(true);
        HomeActivity home = start("Mail", "Maps");
        NotificationListener listener = connect();
        // Another user's notification marks no row of this user.
        post(listener, "com.example.maps", 2, UserHandle.of(10), message("Bob", "Hi"));
        StatusBarNotification sbn = post(listener, "com.example.mail", 1, Process.myUserHandle(), message("Ann", "Lunch?"));
        TestApps.settle(() -> hasDot(home, "Mail"));
        assertTrue(hasDot(home, "Mail"));
        assertFalse(hasDot(home, "Maps"));

        // Removal goes through the same listener, and the dot must disappear.
        listener.onNotificationRemoved(sbn, listener.getCurrentRanking());
        TestApps.settle(() -> !hasDot(home, "Mail"));
        assertFalse(hasDot(home, "Mail"));
    }

    @Test
    public void withoutAccessThePromptOpensTheListenerSettingsForThisComponentAndGoesOnceGiven() {
        dotsOn(false);
        HomeActivity home = start("Mail");
        ActionHost host = home.components;
        assertFalse(host.notificationDots.isAccessGranted());
        // The prompt is found among the event bus's cards by its event. Its click opens a dialog
        // whose positive button starts the listener-detail settings for this component.
        ActionItem card = prompt(host, LauncherEvent.NOTIFICATION_ENABLE_DOTS);
        card.onClick.invoke(card, home.container);
        TestApps.settle(() -> home.container.findViewById(R.id.positiveButton) != null);
        home.container.findViewById(R.id.positiveButton).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS", settings.getAction());
        assertEquals(new ComponentName(app, NotificationListener.class).flattenToString(),
                settings.getStringExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME"));

        // Granting access and connecting flips `isAccessGranted`, and the prompt card is gone, so
        // `prompt` returns `null`.
        dotsOn(true);
        connect();
        assertTrue(host.notificationDots.isAccessGranted());
        assertEquals(null, prompt(host, LauncherEvent.NOTIFICATION_ENABLE_DOTS));
    }

    static Notification messageWithActions(Context context, String title, String text) {
        // Request codes 1 and 2 keep the two broadcasts as distinct `PendingIntent`s.
        // `FLAG_MUTABLE` lets the `RemoteInput` result be filled into the reply's intent when it
        // is sent.
        PendingIntent read = PendingIntent.getBroadcast(context, 1, new Intent("com.example.mail.READ"), PendingIntent.FLAG_MUTABLE);
        PendingIntent reply = PendingIntent.getBroadcast(context, 2, new Intent("com.example.mail.REPLY"), PendingIntent.FLAG_MUTABLE);
        // The reply input offers Yes and No as fixed choices, besides free text.
        RemoteInput input = new RemoteInput.Builder("reply").setLabel("Reply").setChoices(new CharSequence[] {"Yes", "No"}).build();
        return new Notification.Builder(context, "messages")
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(title).setContentText(text)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .addAction(new Notification.Action.Builder(null, "Reply", reply).addRemoteInput(input).build())
                .addAction(new Notification.Action.Builder(null, "Mark read", read).build())
                .build();
    }

    /** Long-presses the app's row: its notifications panel opens. */
    private static HomeLayoutHolder openPanel(HomeActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches by identity with the `TextView` that `row` finds, then long-presses that
            // child.
            if (list.getChildAt(i).findViewById(R.id.titleView) == row(home, title)) {
                list.getChildAt(i).performLongClick();
            }
        }
        // The panel is the activity's `listener` holder, and it has cards once its list has
        // children.
        HomeLayoutHolder panel = home.listener;
        TestApps.settle(() -> panel.recyclerView.getChildCount() > 0);
        return panel;
    }

    private static List<String> chips(HomeLayoutHolder panel) {
        ChipGroup group = panel.recyclerView.getChildAt(0).findViewById(R.id.chipGroup);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        // All broadcasts are scanned, so the last one with the action wins. Returns `null` when
        // there is none.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void anAppsNotificationShowsAsACardWhoseChipsAndReplyFieldSendItsIntents() {
        dotsOn(true);
        HomeActivity home = start("Mail");
        post(connect(), "com.example.mail", 1, Process.myUserHandle(), messageWithActions(app, "Ann", "Lunch at one?"));
        TestApps.settle(() -> hasDot(home, "Mail"));
        HomeLayoutHolder panel = openPanel(home, "Mail");
        View card = panel.recyclerView.getChildAt(0);
        assertEquals(1, panel.recyclerView.getChildCount());
        assertEquals("Ann", ((TextView) card.findViewById(R.id.titleView)).getText().toString());
        // The reply action is the reply field; its choices and the other action are chips.
        assertEquals(Arrays.asList("Mark read", "Yes", "No"), chips(panel));
        assertEquals(View.VISIBLE, home.findViewById(R.id.quick_reply_layout).getVisibility());

        ((ChipGroup) card.findViewById(R.id.chipGroup)).getChildAt(0).performClick();
        assertTrue(lastBroadcast("com.example.mail.READ") != null);

        ((ChipGroup) card.findViewById(R.id.chipGroup)).getChildAt(1).performClick();
        assertEquals("Yes", RemoteInput.getResultsFromIntent(lastBroadcast("com.example.mail.REPLY")).getCharSequence("reply").toString());

        // Sending from the field puts the typed text under the same key, then empties the field
        // and leaves no hint.
        panel.replyInput.setText("See you there");
        home.findViewById(R.id.reply_button).performClick();
        assertEquals("See you there", RemoteInput.getResultsFromIntent(lastBroadcast("com.example.mail.REPLY")).getCharSequence("reply").toString());
        assertEquals("", panel.replyInput.getText().toString());
        assertEquals(null, home.components.hintPresenter.getHint());
    }

    @Test
    public void aReplyTypedButNotSentIsKeptAsTheDraftWhenThePanelCloses() {
        dotsOn(true);
        HomeActivity home = start("Mail");
        post(connect(), "com.example.mail", 1, Process.myUserHandle(), messageWithActions(app, "Ann", "Lunch at one?"));
        TestApps.settle(() -> hasDot(home, "Mail"));
        HomeLayoutHolder panel = openPanel(home, "Mail");
        panel.replyInput.setText("See you");
        // Closing the panel with unsent text turns that text into the hint.
        home.findViewById(R.id.fab_dismiss).performClick();
        assertEquals("See you", home.components.hintPresenter.getHint().getText().toString());
        // The looper is idled for a second so closing has finished before the panel reopens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        panel = openPanel(home, "Mail");
        // The draft returns to the field only after reopening, hence the wait.
        TestApps.settle(() -> home.listener.replyInput.getText().length() > 0);
        assertEquals("See you", home.listener.replyInput.getText().toString());
    }

    @Test
    public void aDraftKeptForOneAppIsNotRestoredInAnotherAppsReplyField() {
        dotsOn(true);
        HomeActivity home = start("Mail", "Maps");
        NotificationListener listener = connect();
        post(listener, "com.example.mail", 1, Process.myUserHandle(), messageWithActions(app, "Ann", "Lunch at one?"));
        post(listener, "com.example.maps", 2, Process.myUserHandle(), messageWithActions(app, "Bob", "Where are you?"));
        TestApps.settle(() -> hasDot(home, "Mail") && hasDot(home, "Maps"));
        openPanel(home, "Mail").replyInput.setText("See you");
        home.findViewById(R.id.fab_dismiss).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        openPanel(home, "Maps");
        // Waiting for the reply layout to show means the Maps panel is bound, so the empty field
        // is its own state and not one still being restored.
        TestApps.settle(() -> home.findViewById(R.id.quick_reply_layout).getVisibility() == View.VISIBLE);
        assertEquals("Bob", ((TextView) home.listener.recyclerView.getChildAt(0).findViewById(R.id.titleView)).getText().toString());
        assertEquals("", home.listener.replyInput.getText().toString());
    }

    @Test
    public void anAppsNewestNotificationIsItsFirstCard() {
        dotsOn(true);
        HomeActivity home = start("Mail");
        NotificationListener listener = connect();
        Notification older = message("Ann", "Lunch at one?");
        // Posted oldest first, so keeping post order alone would put Ann first. Bob, with the
        // larger `when`, must lead.
        older.when = 1_000L;
        Notification newer = message("Bob", "See you there");
        newer.when = 2_000L;
        post(listener, "com.example.mail", 1, Process.myUserHandle(), older);
        post(listener, "com.example.mail", 2, Process.myUserHandle(), newer);
        TestApps.settle(() -> hasDot(home, "Mail"));
        HomeLayoutHolder panel = openPanel(home, "Mail");
        TestApps.settle(() -> panel.recyclerView.getChildCount() == 2);
        assertEquals("Bob", ((TextView) panel.recyclerView.getChildAt(0).findViewById(R.id.titleView)).getText().toString());
    }

    static final String BATCHING = "dralalio.launcher.key.BATCH_LOW_PRIORITY_NOTIFICATIONS";

    /** The system's snoozed notifications (null: it cannot tell), and each snooze the launcher asks it for. */
    @Implements(NotificationListenerService.class)
    public static class SnoozingSystem extends ShadowNotificationListenerService {
        /**
         * Static, because Robolectric creates the shadow instance. The test sets `snoozed` before
         * the trigger and reads `snoozes` after it.
         */
        static StatusBarNotification[] snoozed;
        static final List<String> snoozes = new ArrayList<>();

        @Implementation
        protected StatusBarNotification[] getSnoozedNotifications() {
            return snoozed;
        }

        @Implementation
        protected void snoozeNotification(String key, long durationMs) {
            // Each request is recorded as the key, a space, and the duration in milliseconds.
            snoozes.add(key + " " + durationMs);
        }
    }

    @Test
    @Config(shadows = SnoozingSystem.class)
    public void theBatchingSettingBringsEachSnoozedNotificationBackAtOnce() {
        // Both statics are reset first, since they outlive earlier tests.
        SnoozingSystem.snoozes.clear();
        SnoozingSystem.snoozed = null;
        NotificationListener listener = connect();
        // Turning batching on while the system reports `null` asks for no snooze.
        listener.preferences.edit().putBoolean(BATCHING, true).commit();
        assertTrue(SnoozingSystem.snoozes.isEmpty());

        Notification n = message("Ann", "Later");
        SnoozingSystem.snoozed = new StatusBarNotification[] {
                new StatusBarNotification("com.example.mail", "com.example.mail", 1, null, 0, 0, n, Process.myUserHandle(), null, 0L),
                new StatusBarNotification("com.example.maps", "com.example.maps", 2, null, 0, 0, n, Process.myUserHandle(), null, 0L)};
        // Turning batching off while two notifications are snoozed re-snoozes each for 100 ms,
        // bringing both back. Keys have the framework's form `user|package|id|tag|uid`, here user
        // 0, tag `null` and uid 0.
        listener.preferences.edit().putBoolean(BATCHING, false).commit();
        assertEquals(Arrays.asList("0|com.example.mail|1|null|0 100", "0|com.example.maps|2|null|0 100"), SnoozingSystem.snoozes);
    }

    @Test
    public void theTypedCommandDumpneListsTheNotificationsTheStoreKept() {
        dotsOn(true);
        HomeActivity home = start("Mail");
        // The app's icon, as the package manager of a device serves it.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.mail", new android.graphics.drawable.ColorDrawable(0xff2196f3));
        post(connect(), "com.example.mail", 1, Process.myUserHandle(), message("Ann", "Lunch at one?"));
        // Waits until the store holds the posted notification before asking for the dump.
        TestApps.settle(() -> !home.components.store.loadAll().isEmpty());
        home.components.navigator.openSearch();
        EditText search = home.findViewById(R.id.searchInput);
        // The command is typed into the search field and submitted with the search IME action.
        search.setText("/dumpne");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApps.settle(() -> home.container.findViewById(R.id.message) != null);
        CharSequence message = ((TextView) home.container.findViewById(R.id.message)).getText();
        String shown = message.toString();
        // The assertion message is the shown text, so a failure prints what the dump contained.
        assertTrue(shown, shown.contains(" - Lunch at one?"));
        // Each entry starts with its app's icon.
        assertEquals(1, ((Spanned) message).getSpans(0, message.length(), ImageSpan.class).length);
    }

    /** A classifier as the system has one: it finds the link in a text and offers to open it. */
    static final class LinkClassifier implements TextClassifier {
        @Override
        public TextLinks generateLinks(TextLinks.Request request) {
            String text = request.getText().toString();
            TextLinks.Builder links = new TextLinks.Builder(text);
            int start = text.indexOf("https://");
            if (start >= 0) {
                links.addLink(start, text.length(), Collections.singletonMap(TextClassifier.TYPE_URL, 0.95f));
            }
            return links.build();
        }

        @Override
        public TextClassification classifyText(TextClassification.Request request) {
            Context context = RuntimeEnvironment.getApplication();
            // The link text becomes a `VIEW` intent, wrapped in an immutable `PendingIntent`
            // behind an action titled Open, and that title is the chip's text.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getText().toString()));
            PendingIntent open = PendingIntent.getActivity(context, 3, view, PendingIntent.FLAG_IMMUTABLE);
            return new TextClassification.Builder().addAction(
                    new RemoteAction(Icon.createWithResource(context, android.R.drawable.ic_menu_view), "Open", "Open the link", open)).build();
        }
    }

    @Test
    public void aLinkTheClassifierFindsInTheTextBecomesAChipThatOpensIt() {
        // Installed before the home starts, so the cards use this classifier.
        app.getSystemService(TextClassificationManager.class).setTextClassifier(new LinkClassifier());
        dotsOn(true);
        HomeActivity home = start("Mail");
        NotificationListener listener = connect();
        post(listener, "com.example.mail", 1, Process.myUserHandle(), message("Ann", "The menu: https://example.com/menu"));
        TestApps.settle(() -> hasDot(home, "Mail"));
        HomeLayoutHolder panel = openPanel(home, "Mail");
        // Waits for the Open chip, which may appear after the card is bound.
        TestApps.settle(() -> chips(panel).contains("Open"));
        assertEquals(Arrays.asList("Open"), chips(panel));
        ((ChipGroup) panel.recyclerView.getChildAt(0).findViewById(R.id.chipGroup)).getChildAt(0).performClick();
        assertEquals(Uri.parse("https://example.com/menu"), shadowOf(app).getNextStartedActivity().getData());

        // A text without anything the classifier finds gets no chip.
        post(listener, "com.example.mail", 2, Process.myUserHandle(), message("Bob", "See you at one"));
        // After Bob's post, each card is checked: Bob's card has no chip and Ann's keeps its one
        // link chip.
        TestApps.settle(() -> panel.recyclerView.getChildCount() == 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < panel.recyclerView.getChildCount(); i++) {
            View card = panel.recyclerView.getChildAt(i);
            ChipGroup group = card.findViewById(R.id.chipGroup);
            String title = ((TextView) card.findViewById(R.id.titleView)).getText().toString();
            assertEquals(title, title.equals("Bob") ? 0 : 1, group.getChildCount());
        }
    }

    private static ActionItem prompt(ActionHost host, LauncherEvent event) {
        // Returns the first card whose item context carries that event, or `null`.
        for (ActionItem card : host.eventBus.getCards()) {
            if (card.itemContext.event == event) {
                return card;
            }
        }
        return null;
    }
}

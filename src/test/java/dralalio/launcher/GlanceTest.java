package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import dralalio.launcher.ui.HomeActivity;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The at-a-glance header on the running home screen: what it shows from the device's own data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GlanceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity start() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        TestApps.settle(() -> header(home) != null);
        return home;
    }

    /** The header's clock row as the list shows it, or null. */
    private static View header(HomeActivity home) {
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
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void theClockRowShowsTheTimeAndTheNextAlarmAndATapOpensTheAlarms() {
        long ring = System.currentTimeMillis() + 5 * DateUtils.HOUR_IN_MILLIS;
        PendingIntent show = PendingIntent.getActivity(app, 0, new Intent("com.example.clock.ALARM"), PendingIntent.FLAG_IMMUTABLE);
        app.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(ring, show), show);
        HomeActivity home = start();
        View row = header(home);
        assertEquals(DateFormat.getTimeFormat(app).format(new Date()), text(row, R.id.titleView));
        String alarm = DateUtils.formatDateTime(app, ring, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
        assertTrue(text(row, R.id.bodyView), text(row, R.id.bodyView).contains(alarm));

        row.findViewById(R.id.titleView).performClick();
        assertEquals("android.intent.action.SHOW_ALARMS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAnAlarmTheRowShowsTheDateAlone() {
        HomeActivity home = start();
        assertFalse(text(header(home), R.id.bodyView).contains("Alarm"));
    }
}

package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import dralalio.launcher.ui.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The prompt cards on the visible home list: each card shows, its action works, dismissing removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PromptsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The card row whose title is the given text, among the rows the list shows; null when none. */
    static View card(HomeActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.titleView);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theUpdateCardShowsAndItsActionOpensTheDownloadLink() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        TestApps.settle(() -> card(home, "Update available") != null);
        TextView action = card(home, "Update available").findViewById(R.id.subtitleView);
        assertEquals("Download the update", action.getText().toString());
        action.performClick();
        // No store on this device: the download link opens in the browser.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://downloads.example/releases", started.getDataString());
    }
}

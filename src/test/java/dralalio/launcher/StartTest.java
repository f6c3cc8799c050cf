/*
 * Runs Start.launch and takes its screenshot. For each list row titled with one of Start.LABELS,
 * it checks that enough of the icon's and the label's area differs from the wallpaper colour. The
 * rows must show all four labels exactly once and in LABELS order. After each test, the
 * notification listener that launch connected is disconnected.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import dralalio.launcher.ui.HomeActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start's screenshot: each installed app's row, its icon and its label drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @After
    public void disconnect() {
        NotificationsTest.disconnectListener();
    }

    @Test
    public void theScreenshotShowsEachAppWithItsIconAndLabel() {
        HomeActivity home = Start.launch(RuntimeEnvironment.getApplication());
        Bitmap shot = Start.screenshot(home);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleView);
            // A label may carry its app's notification dot after it.
            if (title != null && Arrays.asList(Start.LABELS).contains(title.getText().toString().trim())) {
                shown.add(title.getText().toString().trim());
                // More than half of the icon's box must be drawn, but only 2% of the label's,
                // because a label's glyphs cover little of its box.
                assertTrue(title.getText() + "'s icon", drawnShare(shot, list.getChildAt(i).findViewById(R.id.iconView)) > 0.5);
                assertTrue(title.getText() + "'s label", drawnShare(shot, title) > 0.02);
            }
        }
        // An equal list means that no label was missing, repeated or out of order.
        assertEquals(Arrays.asList(Start.LABELS), shown);
    }

    /** The share of the view's pixels in the screenshot that are not the wallpaper's. */
    private static double drawnShare(Bitmap shot, View view) {
        // Window coordinates match the screenshot's, since the decor view is drawn from its
        // origin. The view must lie wholly inside the bitmap, or getPixel throws.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int drawn = 0;
        for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
                if (shot.getPixel(x, y) != Start.WALLPAPER) {
                    drawn++;
                }
            }
        }
        // Math.max keeps a zero-sized view from dividing by zero; such a view yields 0.
        return drawn / (double) Math.max(1, view.getWidth() * view.getHeight());
    }
}

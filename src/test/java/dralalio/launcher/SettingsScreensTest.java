package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import dralalio.launcher.settings.SettingsActivity;
import dralalio.launcher.ui.HomeActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings app as a person reaches it from the home screen: its screens, rows and what they start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the last home row, "Launcher settings", and starts the activity it asked for. */
    private SettingsActivity openSettingsFromHome() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        TestApps.settle(() -> list.getAdapter().getItemCount() > 1);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApps.settle(() -> find(list, "Launcher settings") != null);
        tap(find(list, "Launcher settings"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    }

    /** The shown view whose text is the given one, or null. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> rowTitles(SettingsActivity settings) {
        RecyclerView list = settings.screen.rootView.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps the view the way a finger does: the innermost view that takes taps gets it. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void tapRow(SettingsActivity settings, String title) {
        tap(find(settings.screen.rootView.findViewById(R.id.list), title));
    }

    private static String screenTitle(SettingsActivity settings) {
        return ((TextView) settings.screen.rootView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void theRootShowsItsRowsUnpaidAndTheProRowOffersProWithoutUnlocking() {
        SettingsActivity settings = openSettingsFromHome();
        assertEquals("Launcher settings (free version)", screenTitle(settings));
        assertEquals(Arrays.asList("Look", "Get Pro", "Help"), rowTitles(settings));
        assertEquals(View.GONE, settings.screen.rootView.findViewById(R.id.back).getVisibility());

        tapRow(settings, "Get Pro");
        assertTrue(settings.components.dialogManager.isDialogShown());
        assertFalse(settings.components.dialogHost.getLicense().isPro);
        settings.onBackPressed();
        assertFalse(settings.components.dialogManager.isDialogShown());

        tapRow(settings, "Help");
        assertEquals("https://help.example", shadowOf(app).getNextStartedActivity().getDataString());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }
}

/*
 * Checks the plug-in edit screen: it opens with the edit-setting action, takes an app-name prefix
 * and an enable switch, and on save finishes with a result for the calling host. save() drives the
 * screen through its views and waits until it finishes. It then returns the activity's shadow, so
 * the tests can read the result code and intent. One test checks the bundle, component list and
 * blurb for a prefix that matches two of three installed apps. The other checks that a blank tag
 * cancels.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import app.launcher.ComponentOwner;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Tasker/Locale plug-in's edit screen hands its setting back to the plug-in's host. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowActivity save(String tag, boolean enabled) {
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING");
        // Builds the screen with the same action a host uses to open it.
        ComponentOwner activity = Robolectric.buildActivity(ComponentOwner.class, edit).setup().get();
        ((EditText) activity.findViewById(R.id.plugin_tag)).setText(tag);
        ((CompoundButton) activity.findViewById(R.id.plugin_enable)).setChecked(enabled);
        activity.findViewById(R.id.plugin_save).performClick();
        // Saving may finish through posted work, so the looper is idled and settle waits for
        // isFinishing before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        TestApps.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void savingReturnsTheBundleAndBlurbOfTheMatchingApps() {
        TestApps.install(app, "com.example.mail", "Mail");
        TestApps.install(app, "com.example.maps", "Maps");
        // Only the first two packages share the prefix typed below, so the third must be left out
        // of the components.
        TestApps.install(app, "org.other.notes", "Notes");
        ShadowActivity result = save("com.example", false);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Bundle bundle = result.getResultIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        // The read defaults to true, so the assertion fails when the key is missing as well as
        // when it holds true.
        assertEquals(false, bundle.getBoolean("enable", true));
        // The identifier differs from save to save, so only its length of 22 characters is
        // checked.
        assertEquals(22, bundle.getString("uuid").length());
        java.util.ArrayList<String> components = bundle.getStringArrayList("components");
        // Sorted first, so the check does not depend on the order in which the screen lists the
        // apps.
        Collections.sort(components);
        assertEquals(java.util.Arrays.asList("com.example.mail/com.example.mail.MainActivity",
                "com.example.maps/com.example.maps.MainActivity"), components);
        // The blurb joins the action chosen by the switch with the typed prefix; a switch left off
        // gives "Disable".
        assertEquals("Disable com.example", result.getResultIntent().getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
    }

    @Test
    public void anEmptyNameGivesNoBlurbAndCancels() {
        // A tag of only spaces counts as empty: the screen finishes cancelled and sets no result
        // intent.
        ShadowActivity result = save("  ", true);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertNull(result.getResultIntent());
    }
}

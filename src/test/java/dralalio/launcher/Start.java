/*
 * Starts the launcher in Robolectric with four apps installed and a Mail notification posted. It
 * waits until the home list has drawn its icons and Mail's dot, then prints every visible text and
 * writes a PNG of the window. launch and screenshot are shared with StartTest, which checks the
 * same home screen against WALLPAPER pixel by pixel. launch must run before screenshot, and a
 * screenshot pixel counts as drawn only where it differs from that colour.
 */
package dralalio.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.os.Process;
import android.provider.Settings;
import dralalio.launcher.notification.NotificationListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import dralalio.launcher.backend.WeatherServer;
import dralalio.launcher.ui.HomeActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The launcher's start under Robolectric: the real LauncherApplication, a few installed apps, then
 * HomeActivity through its HOME intent. Prints the home screen's texts and writes
 * target/home-screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * Installed in this order by launch, as com.example.camera, com.example.mail and so on.
     * StartTest expects the rows in the same order, and iconsShown compares its row count against
     * this length.
     */
    static final String[] LABELS = {"Camera", "Mail", "Maps", "Notes"};

    @Test
    public void start() throws Exception {
        // The weather service the launcher asks runs on this machine (stubs/, WeatherServer).
        WeatherServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity activity = launch(app);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // Walks the whole window, not only the list, so texts outside the rows are printed too.
        collectTexts(root, texts);
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Home screen texts (" + texts.size() + "):");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // A relative path, resolved against the working directory. The target folder must already
        // exist, or FileOutputStream throws FileNotFoundException.
        File out = new File("target/home-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The quality of 100 has no effect on PNG, which is lossless.
            screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** Installs the apps and starts HomeActivity through its HOME intent. */
    static HomeActivity launch(Application app) {
        // Notification dots are on and the listener has access: a message for Mail shows its dot.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", true).commit();
        // Both settings are written before startHome builds HomeActivity, and commit() writes the
        // preference synchronously. The secure setting holds the listener's flattened component
        // name, in package/class form.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        HomeActivity activity = TestApps.startHome(app, LABELS);
        NotificationListener listener = NotificationsTest.connect();
        // com.example.mail is the package that startHome makes from the label Mail, so the message
        // belongs to Mail's row.
        NotificationsTest.post(listener, "com.example.mail", 1, Process.myUserHandle(), NotificationsTest.message("Ann", "Lunch at one?"));
        // The list and its icons are made off the main thread: time passes until every row shows its icon.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestApps.settle(() -> iconsShown(list) && NotificationsTest.hasDot(activity, "Mail"));
        return activity;
    }

    /**
     * Counts the rows that have an icon view, and returns false as soon as one of them has no
     * drawable yet. Rows without an icon view are not counted. The check passes only when more
     * rows have icons than LABELS has entries: with four labels, that means five or more.
     */
    private static boolean iconsShown(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.iconView);
            if (icon != null) {
                if (icon.getDrawable() == null) {
                    return false;
                }
                rows++;
            }
        }
        return rows > LABELS.length;
    }

    /** What a person would see: the window drawn over the wallpaper's colour. */
    static Bitmap screenshot(HomeActivity activity) {
        // The decor view must already be laid out, because createBitmap throws
        // IllegalArgumentException for a zero width or height.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Filled first so that transparent parts of the window show this colour. drawnShare then
        // counts any other colour as drawn.
        bitmap.eraseColor(WALLPAPER);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * An opaque ARGB colour shared by screenshot and StartTest.drawnShare. A view drawn in exactly
     * this colour counts as not drawn.
     */
    static final int WALLPAPER = 0xff303a48;

    private static void collectTexts(View view, List<String> texts) {
        // INVISIBLE and GONE views are both skipped, together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. TextView subclasses such as Button or EditText are collected
        // as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

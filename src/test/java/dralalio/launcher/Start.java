package dralalio.launcher;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import dralalio.launcher.ui.HomeActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher's start under Robolectric: the real LauncherApplication, a few installed apps, then
 * HomeActivity through its HOME intent. Prints the home screen's texts and writes
 * target/home-screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static final String[] LABELS = {"Camera", "Mail", "Maps", "Notes"};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity activity = launch(app);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Home screen texts (" + texts.size() + "):");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File out = new File("target/home-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** Installs the apps and starts HomeActivity through its HOME intent. */
    static HomeActivity launch(Application app) {
        for (String label : LABELS) {
            TestApps.install(app, "com.example." + label.toLowerCase(Locale.ROOT), label);
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The list and its icons are made off the main thread: time passes until every row shows its icon.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        long end = System.nanoTime() + 5_000_000_000L;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
        } while (System.nanoTime() < end && !iconsShown(list));
        return activity;
    }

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
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(WALLPAPER);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static final int WALLPAPER = 0xff303a48;

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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

/*
 * Exercises three small launcher helpers under Robolectric with native graphics, so Canvas and
 * Bitmap calls paint real pixels: a shadow painter, a cleaner that deletes cache files by the
 * version number stored at their start, and two value holders. The shadow test reads alpha at
 * points inside an icon, just below its bottom edge and well below it. The cache test writes its
 * files into a TemporaryFolder, which JUnit creates before each test and deletes after it.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherInternalsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shadowIsPaintedBelowTheIcon() {
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The default Paint fills opaque, so the icon is solid from x 5 to 15 and y 0 to 10 and
        // transparent everywhere else.
        new Canvas(icon).drawRect(5, 0, 15, 10, new android.graphics.Paint());
        // Four rows taller than the icon, which leaves room below the icon's bottom edge for the
        // shadow.
        Bitmap target = Bitmap.createBitmap(20, 24, Bitmap.Config.ARGB_8888);
        new ShadowBlur(96).drawShadow(icon, new BlurMaskFilter(1f, BlurMaskFilter.Blur.NORMAL), 30, 61, new Canvas(target));
        // (10, 5) lies inside the icon and must stay fully opaque; (10, 11) is one pixel below the
        // icon's edge, where only the shadow can put alpha; (10, 18) is far enough down that
        // nothing may be drawn.
        assertEquals(255, Color.alpha(target.getPixel(10, 5)));
        assertTrue(Color.alpha(target.getPixel(10, 11)) > 0);
        assertEquals(0, Color.alpha(target.getPixel(10, 18)));
    }

    @Test
    public void staleFilesGoAndTheRestStays() throws Exception {
        FileCache cache = new FileCache();
        cache.dir = folder.getRoot();
        cache.versionProvider = () -> 2;
        // Each file starts with a 4-byte big-endian version from writeInt, and the provider
        // assigned above reports 2 as current: "old" and "listed" hold 1, and "current" holds 2.
        for (String[] file : new String[][] {{"old", "1"}, {"current", "2"}, {"listed", "1"}}) {
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(cache.dir, file[0])))) {
                out.writeInt(Integer.parseInt(file[1]));
            }
        }
        // "old" is stale and unlisted, so it must go. "current" matches the version and stays.
        // "listed" is stale but named in the keep list, which takes precedence.
        new StaleFileCleaner(cache).removeStaleFiles(List.of("listed"));
        assertFalse(new File(cache.dir, "old").exists());
        assertTrue(new File(cache.dir, "current").exists());
        assertTrue(new File(cache.dir, "listed").exists());

        // code and message must come straight from the first two constructor arguments.
        ErrorDetail error = new ErrorDetail(404, "gone", 2, 5L, "feed", "x");
        assertEquals(404, error.code);
        assertEquals("gone", error.message);
        // A fresh flag reads as a boxed FALSE, not null, before anything sets it.
        assertEquals(Boolean.FALSE, new ThreadLocalFlag().get());
    }
}

/*
 * Exercises thin wrappers around AndroidX drawables, views, springs, view models, Room live data
 * and WorkManager helpers under Robolectric. Each test builds real framework objects from the
 * shared application, makes one wrapper call and checks the effect on the framework object. Work
 * posted to the main thread does not run on its own here, so some tests idle the main looper by
 * hand before asserting. The only state shared between tests is the app field.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.ActionBarContainer;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import dralalio.launcher.settings.DefaultFactoryProvider;
import dralalio.launcher.settings.StoreProvider;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidXInternalsTest {
    /**
     * Robolectric's application is the Context for every view. It is also the instance that
     * ApplicationViewModelFactory must pass through unchanged.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Public, static and with one Application constructor, which is the shape a factory creating
     * AndroidViewModel subclasses needs. getApplication() on the created model shows which
     * Application was injected.
     */
    public static class Model extends AndroidViewModel {
        public Model(Application application) { super(application); }
    }

    /**
     * Counts draw calls instead of painting, so a test can prove that a wrapper delegated drawing
     * and how many times it did so.
     */
    static class CountingDrawable extends ColorDrawable {
        int draws;
        @Override public void draw(Canvas canvas) { draws++; }
    }

    @Test
    public void drawablesDrawTheirPartsAndRoundTheirOutline() {
        ActionBarContainer container = new ActionBarContainer(app);
        CountingDrawable background = new CountingDrawable();
        container.setPrimaryBackground(background);
        // ActionBarBackgroundDrawable must forward draw to the container's primary background. A
        // count of exactly 1 rules out both skipping the draw and drawing twice.
        new ActionBarBackgroundDrawable(container).draw(new Canvas());
        assertEquals(1, background.draws);

        RoundedIconDrawable icon = new RoundedIconDrawable(app.getResources(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // The bounds are 100x50 and the bitmap is 10x10. The outline radius must still come out as
        // the 8 that was set, not scaled to either size.
        icon.setBounds(0, 0, 100, 50);
        icon.setCornerRadius(8);
        Outline outline = new Outline();
        icon.getOutline(outline);
        assertEquals(8f, outline.getRadius(), 0f);

        AnimationOwner owner = new AnimationOwner();
        List<AnimationOwner> ended = new ArrayList<>();
        // ended::add records whichever owner a listener receives.
        owner.listeners.add(ended::add);
        // The animator argument is null, so the adapter has to pass its own owner to the listeners
        // rather than anything taken from the animator.
        new ListenerDispatchAdapter(owner).onAnimationEnd(null);
        assertSame(owner, ended.get(0));
    }

    @Test
    public void viewHelpersMeasureAndFollowTheirViews() {
        View view = new View(app);
        view.setScreenReaderFocusable(true);
        // The constructor arguments are passed as given. The check only requires computeValue to
        // agree with ViewCompat's own reading of the flag set just above.
        assertEquals(ViewCompat.isScreenReaderFocusable(view), new AccessibilityFocusAction(1, Boolean.class, 28).computeValue(view));

        RecyclerView list = new RecyclerView(app);
        LinearLayoutManager manager = new LinearLayoutManager(app, RecyclerView.HORIZONTAL, false);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) { return null; }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
            @Override public int getItemCount() { return 0; }
        });
        // The list is measured and laid out at exactly 300x100 so the helper reads real sizes.
        // With HORIZONTAL orientation and no padding, getEnd is the width 300, and getMode is the
        // EXACTLY mode taken from the width spec.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 100);
        HorizontalOrientationHelper helper = new HorizontalOrientationHelper(manager);
        assertEquals(300, helper.getEnd());
        assertEquals(View.MeasureSpec.EXACTLY, helper.getMode());

        // setEnabled returns an object whose isEnabled must reflect the value just passed.
        assertTrue(new ListViewHolder(new ListView(app)).setEnabled(true).isEnabled());
        assertNotNull(new LayoutSlot(new ConstraintWidget(), 0, false).startItem);

        ConstraintLayout layout = new ConstraintLayout(app);
        View child = new View(app);
        child.setId(View.generateViewId());
        // Both views join the same ConstraintLayout before setReferencedIds, so the referenced id
        // can be resolved in their shared parent. Setting the helper GONE must then carry over to
        // the referenced child.
        ReferencedViewsHelper group = new ReferencedViewsHelper(app) {};
        layout.addView(child);
        layout.addView(group);
        group.setReferencedIds(new int[] {child.getId()});
        group.setVisibility(View.GONE);
        assertEquals(View.GONE, child.getVisibility());
    }

    @Test
    public void springWithDefaultsSettlesAtTheGivenFinalPosition() {
        View view = new View(app);
        // 50 is the final position the spring must reach.
        AppUtilsKt.animateWithDefaults(new SpringAnimation(view, DynamicAnimation.TRANSLATION_X), 0f, 0f, 50f, 3).start();
        // Five seconds of fake time lets the frame callbacks run until the spring settles. The 0.5
        // tolerance allows the spring to stop within its threshold short of exactly 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(50f, view.getTranslationX(), 0.5f);
    }

    @Test
    public void viewModelFactoriesAndProviders() {
        // The model created by the factory must hold the very Application given to the factory.
        assertSame(app, new ApplicationViewModelFactory(app).create(Model.class).getApplication());
        // setup() moves the activity through its start-up lifecycle, so its ViewModelStore and
        // saved-state registry exist before the providers read them.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        assertSame(activity.getViewModelStore(), new StoreProvider(activity).invoke());
        assertTrue(new DefaultFactoryProvider(activity).invoke() instanceof SavedStateViewModelFactory);
    }

    @Test
    public void databaseLiveDataAndWorkHelpers() {
        // Runs every task on the calling thread. Room's background work and the SerialExecutor
        // below therefore finish before the call that scheduled them returns.
        Executor direct = Runnable::run;
        RoomDatabase database = new RoomDatabase() {
            @Override protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration c) {
                // Every call on the proxy open helper returns null, so no SQLite file is ever
                // opened. The live data below never queries through it.
                return (SupportSQLiteOpenHelper) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SupportSQLiteOpenHelper.class}, (p, m, a) -> null);
            }
            // Tracks the table "items", the same name DatabaseLiveData observes below.
            @Override protected InvalidationTracker createInvalidationTracker() { return new InvalidationTracker(this, "items"); }
            @Override public void clearAllTables() {}
        };
        // direct is passed for both executor arguments, so the computation in DatabaseLiveData
        // runs inline.
        database.init(new DatabaseConfiguration(app, null, null, new RoomDatabase.MigrationContainer(), null, true,
                RoomDatabase.JournalMode.TRUNCATE, direct, direct, false, false, false, null));
        LiveDataContainer container = new LiveDataContainer();
        // The callable yields 42. observeForever activates the live data, which computes the value
        // and posts it to the main looper. idle() delivers it into seen.
        DatabaseLiveData<Integer> data = new DatabaseLiveData<>(database, container, false, () -> 42, new String[] {"items"});
        List<Integer> seen = new ArrayList<>();
        data.observeForever(seen::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, (int) seen.get(0));
        // Activating the live data must also register it in the container's observer set.
        assertTrue(container.observers.contains(data));

        boolean[] ran = new boolean[1];
        // With a direct executor underneath, the task has run by the time execute returns.
        new SerialExecutor(direct).execute(() -> ran[0] = true);
        assertTrue(ran[0]);
        assertEquals("WM-WrkDbPathHelper", DatabaseFiles.tag);
        // Building a ProgressUpdater with null arguments must not throw. The result must not be a
        // Runnable.
        assertFalse(new ProgressUpdater(null, null) instanceof Runnable);
    }
}

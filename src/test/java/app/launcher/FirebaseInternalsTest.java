/*
 * Tests crash-report cache cleanup, component lookup, installation response values, id generation,
 * JSON encoding and small suppliers, using hand-wired objects in place of Firebase's dependency
 * injection. session() builds a fresh object graph over a temporary directory for each call, so
 * tasks never share state. Files are created on disk before cleanup runs, and then checked on disk
 * afterwards.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.tasks.Task;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseInternalsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wires only the fields cleanup touches: the holder points at the cache directory, the file
     * store points back at the holder, stats do nothing, and the session's source returns the
     * callback it is given unchanged.
     */
    static CacheHolder.Session session(File dir) {
        CacheHolder holder = new CacheHolder();
        holder.cacheDir = dir;
        CacheHolder.FileStore store = new CacheHolder.FileStore();
        store.holder = holder;
        holder.storeProvider = new StoreProvider();
        holder.storeProvider.store = store;
        holder.statsHolder = new CacheHolder.StatsHolder();
        holder.statsHolder.stats = () -> {};
        holder.dataCollectionGate = new DataCollectionGate();
        holder.executorHolder = new CacheHolder.ExecutorHolder();
        CacheHolder.Session session = new CacheHolder.Session();
        session.holder = holder;
        session.source = (executor, callback) -> callback;
        return session;
    }

    @Test
    public void cleanupDeletesReportsOrHandsThemOn() throws Exception {
        File dir = folder.getRoot();
        // One file in each of three subdirectories, each created before any cleanup runs.
        for (String name : new String[] {"reports/a", "sessions/b", "legacy/c"}) {
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        // With true, the task returns a CleanupCallback listing 2 of the 3 files instead of
        // deleting them all.
        Object sent = new CacheCleanupTask(session(dir), true).call();
        assertEquals(2, ((CleanupCallback) sent).entries.size());
        // With false, the task returns a completed Task, and afterwards none of the three files
        // remain.
        Task<?> done = (Task<?>) new CacheCleanupTask(session(dir), false).call();
        assertTrue(done.isComplete());
        assertFalse(new File(dir, "reports/a").exists());
        assertFalse(new File(dir, "sessions/b").exists());
        assertFalse(new File(dir, "legacy/c").exists());
    }

    @Test
    public void componentsIdsAndEncoders() throws Exception {
        try {
            // Without a registered component, getInstance throws a NullPointerException carrying
            // this exact message.
            CrashlyticsAccessor.getInstance();
            fail();
        } catch (NullPointerException e) {
            assertEquals("FirebaseCrashlytics component is not present.", e.getMessage());
        }
        assertTrue(new ConfigStore().values.isEmpty());
        // Equality and hashCode depend on the five field values, nulls included, not on identity.
        assertEquals(new InstallationResponse("u", "f", "r", null, null), new InstallationResponse("u", "f", "r", null, null));
        assertEquals(new InstallationResponse("u", "f", "r", null, null).hashCode(), new InstallationResponse("u", "f", "r", null, null).hashCode());
        String fid = new ShortUuidGenerator().generateShortUuid();
        // A generated id is 22 characters long and starts with one of c, d, e or f.
        assertEquals(22, fid.length());
        assertTrue("cdef".indexOf(fid.charAt(0)) >= 0);

        assertTrue(SetBindingFactory.INSTANCE.createBinding(type -> Collections.emptySet()) instanceof SetProvider);
        assertNotNull(InstanceCache.INSTANCE);
        StringWriter json = new StringWriter();
        // A single-entry map is written compactly, with no whitespace.
        new ObjectWriterAdapter(new WriterConfig()).write(Map.of("a", 1), json);
        assertEquals("{\"a\":1}", json.toString());

        // The proxy answers 3 to every method, so getVersion returns 3 through the interface.
        FeedStore store = (FeedStore) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {FeedStore.class}, (p, m, a) -> 3);
        assertEquals(3, store.getVersion());
        assertTrue(ObjectSupplier.Holder.INSTANCE.get() instanceof DefaultObject);
        // get() combines the three suppliers. The resulting params carry the application from the
        // first and the version 4 from the third.
        ContextParams params = (ContextParams) new ParamsFactory(RuntimeEnvironment::getApplication, () -> "events.db", () -> 4).get();
        assertSame(RuntimeEnvironment.getApplication(), params.context);
        assertEquals(4, params.version);
    }
}

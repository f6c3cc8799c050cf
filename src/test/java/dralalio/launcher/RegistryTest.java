/*
 * Checks the dependency registry the application builds at start. The application and the home
 * screen must share one component graph reached through the application's scope, and each binding
 * must give one instance per scope. Every registered key must resolve to an instance of its own
 * class. A definition must fail with a message naming a missing dependency until that dependency
 * is declared. The first three tests read the scope the application already set up, through
 * Robolectric; the last builds its own empty ModuleScope.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.launcher.ActionHost;
import app.launcher.AppModule;
import app.launcher.BindingRegistry;
import app.launcher.BindingSpec;
import app.launcher.DependencyScope;
import app.launcher.ModuleScope;
import app.launcher.ServiceMapper;
import app.launcher.ServiceRegistry;
import app.launcher.ServiceSource;
import app.launcher.StatusBarHost;
import app.launcher.TypeKeys;
import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.ui.HomeActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistryTest {
    @Test
    public void applicationStartsTheRegistryAndHomeReachesTheEnvironmentThroughIt() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        HomeActivity home = TestApps.startHome(app);
        // The home screen's components must be the very object the scope returns for ActionHost,
        // so anything home resolves reaches the environment the application holds.
        assertSame(app.scope.get(ActionHost.class), home.components);
        assertSame(app.components, home.components);
        assertSame(app, app.scope.get(Context.class));
        assertSame(app.scope.get(StatusBarHost.class), home.components.statusBarHost);
    }

    @Test
    public void aBindingResolvesToOneInstancePerScope() {
        DependencyScope scope = ((LauncherApplication) RuntimeEnvironment.getApplication()).scope;
        assertSame(scope.get(StatusBarHost.class), scope.get(StatusBarHost.class));
        // A second DependencyScope over the same registry builds its own instance, so the
        // one-per-scope caching lives in the scope rather than in the registry.
        assertNotSame(scope.get(StatusBarHost.class), new DependencyScope(scope.registry).get(StatusBarHost.class));
    }

    @Test
    public void everyBindingOfTheModuleResolvesToItsType() {
        DependencyScope scope = ((LauncherApplication) RuntimeEnvironment.getApplication()).scope;
        assertSame(AppModule.module.registry, scope.registry);
        // ServiceBindings' 44, and Context, ActionHost and ServiceSource from the application
        assertEquals(47, scope.registry.specs.size());
        for (Object key : scope.registry.specs.keySet()) {
            // Each key is a Class, and isInstance checks that the built object belongs to it; the
            // key's name is the failure message, so a broken binding is named in the report.
            assertTrue(key.toString(), ((Class<?>) key).isInstance(scope.get(key, null, null)));
        }
    }

    @Test
    public void aDefinitionTakesWhatItNeedsFromItsScope() {
        ModuleScope module = new ModuleScope(false, false);
        // Registers a ServiceRegistry definition built by ServiceMapper into an empty module that
        // has no ServiceSource yet; the trailing numeric arguments are passed as they stand.
        BindingRegistry.register$default(module.registry, new BindingSpec<>(module.registry, TypeKeys.of(ServiceRegistry.class), null,
                ServiceMapper.INSTANCE, 1, Collections.emptyList(), module.createProviderScope(false, false), null, null, 384), false, 2);
        DependencyScope scope = new DependencyScope(module.registry);
        // Resolving before any ServiceSource exists must throw IllegalStateException, and its
        // message must name the missing type.
        IllegalStateException missing = assertThrows(IllegalStateException.class, () -> scope.get(ServiceRegistry.class));
        assertTrue(missing.getMessage().contains("ServiceSource"));
        ServiceSource source = new ServiceSource();
        // The source is declared after the scope was made, yet the same scope now resolves and the
        // built registry holds exactly that source, so the scope reads its registry when get runs
        // and did not keep the earlier failure.
        module.registry.declare(ServiceSource.class, source);
        assertSame(source, scope.get(ServiceRegistry.class).source);
    }
}

/*
 * Checks the error path of a module-notification callback and two thin wrappers by using recording
 * fakes. An anonymous ModuleService logs each completion notice, a lambda connection logs resets,
 * and a reflection Proxy stands in for the browser callback binder interface. Each test compares
 * the recorded calls in order.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayCoreInternalsTest {
    @Test
    public void errorResetsTheConnectionAndRetriesWithOneRetryLess() {
        List<String> calls = new ArrayList<>();
        ModuleService service = new ModuleService() {
            @Override public void notifyModuleCompleted(int id, String name, int retriesLeft) {
                calls.add(id + " " + name + " " + retriesLeft);
            }
        };
        service.connection = () -> calls.add("reset");
        Bundle error = new Bundle();
        error.putInt("error_code", -7);
        // With 2 retries left, the error resets the service connection first and then sends the
        // completion notice again with 2 - 1 = 1 retry. The assertion follows at once, so both
        // calls must happen inside onError.
        new NotifyRetryCallback(service, new Scheduler(), 3, "fonts", 2).onError(error);
        assertEquals(List.of("reset", "3 fonts 1"), calls);
        // With 0 retries left the reset still happens, but no further notice is sent.
        new NotifyRetryCallback(service, new Scheduler(), 3, "fonts", 0).onError(error);
        assertEquals(List.of("reset", "3 fonts 1", "reset"), calls);
    }

    @Test
    public void installCallbackAndBrowserService() {
        InstallService owner = new InstallService();
        InstallCallbackHolder holder = new InstallCallbackHolder(owner, new ModuleCallback());
        assertSame(owner, holder.owner);
        assertEquals("OnRequestInstallCallback", holder.callback.name);
        List<String> connected = new ArrayList<>();
        IBrowserCallbackService service = (IBrowserCallbackService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IBrowserCallbackService.class}, (p, m, a) -> connected.add(m.getName() + " " + a[0]) ? null : null);
        service.connect("pkg", new Bundle(), null);
        assertEquals(List.of("connect pkg"), connected);
    }
}

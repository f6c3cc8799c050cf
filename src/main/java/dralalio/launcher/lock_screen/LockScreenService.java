/*
 * An accessibility service that ignores events and interrupts. Its only job is to publish itself
 * in the static connectedService field while the system keeps it bound.
 */
package dralalio.launcher.lock_screen;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LockScreenService extends AccessibilityService {
    public static final Companion Companion = new Companion(null);

    public static LockScreenService connectedService;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onServiceConnected() {
        // Other code can use this instance only between connection and unbind.
        connectedService = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleared on unbind so that no stale reference stays reachable.
        connectedService = null;
        // Returning false means onRebind will not be called later.
        return false;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

    }
}

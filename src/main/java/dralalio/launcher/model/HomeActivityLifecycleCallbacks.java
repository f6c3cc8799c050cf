/*
 * Filters the application's activity lifecycle down to HomeActivity resumes and stops and passes
 * each one to every registered TickListener; other activities and other lifecycle steps do
 * nothing.
 */
package dralalio.launcher.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

import app.launcher.TickListener;
import dralalio.launcher.ui.HomeActivity;

/**
 * Tells the tick listeners when the home screen resumes (with the time) and when it stops.
 */
public final class HomeActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Read on each home resume and stop, through a fresh copy each time.
     */
    public final ArrayList<TickListener> listeners = new ArrayList<>();

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof HomeActivity) {
            // The time is read once, so every listener gets the same timestamp.
            final ForwardLongCallback tick = new ForwardLongCallback(System.currentTimeMillis());
            // A copy, because listeners may remove themselves when told.
            for (TickListener listener : new ArrayList<>(listeners)) {
                tick.invoke(listener);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof HomeActivity) {
            for (TickListener listener : new ArrayList<>(listeners)) {
                // Stops go through the shared OnStopFunction and carry no time.
                OnStopFunction.INSTANCE.invoke(listener);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

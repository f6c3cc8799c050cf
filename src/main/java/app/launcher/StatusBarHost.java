package app.launcher;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import dralalio.launcher.ui.HomeActivity;
import kotlin.Unit;

/**
 * The activity hub: knows which launcher activity is resumed, runs the tasks that need one, and
 * hands activity and permission results to the listeners.
 */
public final class StatusBarHost {
    public final ArrayList<Listener> listeners = new ArrayList<>();
    public final ActivityTaskQueue dispatcher = new ActivityTaskQueue();
    public final StatusBarHost recreator = this;

    /**
     * Recreates the home screen, now if it is resumed, else when it next resumes.
     */
    public void send(RestartAction action) {
        dispatcher.post(activity -> {
            if (activity.get() instanceof HomeActivity) {
                activity.get().recreate();
            }
            return Unit.INSTANCE;
        });
    }

    public void onActivityResumed(Activity activity) {
        dispatcher.setCurrent(activity);
    }

    public void onActivityPaused(Activity activity) {
        if (dispatcher.getCurrent() == activity) {
            dispatcher.setCurrent(null);
        }
    }

    /**
     * Offers the result to each listener until one takes it.
     */
    public boolean dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Listener listener : new ArrayList<>(listeners)) {
            if (listener.onActivityResult(activity, requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchPermissionResult(Activity activity, int requestCode, String permission, boolean granted) {
        for (Listener listener : new ArrayList<>(listeners)) {
            if (listener.onPermissionResult(activity, requestCode, permission, granted)) {
                return true;
            }
        }
        return false;
    }

    public interface Listener {
        boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        boolean onPermissionResult(Activity activity, int requestCode, String permission, boolean granted);
    }
}

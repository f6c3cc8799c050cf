/*
 * Keeps the resumed activity in an ActivityTaskQueue and posts tasks to it, each of which works on
 * whichever activity is current. The resume and pause callbacks keep that current activity up to
 * date. A pending-recreate flag carries a request over to the next home resume. Result dispatch
 * walks one shared listener list. The paired fields are aliases of the same list, the same queue
 * and this same instance.
 */
package app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import dralalio.launcher.ui.HomeActivity;
import kotlin.Unit;

/**
 * The activity hub: knows which launcher activity is resumed, runs the tasks that need one, and
 * hands activity and permission results to the listeners.
 */
public final class StatusBarHost {
    public final ArrayList<Listener> listeners = new ArrayList<>(), activityResultListeners = listeners;
    public final ActivityTaskQueue dispatcher = new ActivityTaskQueue(), activityQueue = dispatcher;
    public final StatusBarHost statusBar = this, recreator = this;
    private boolean peeking;
    /** A recreate asked for while another launcher activity (settings) was in front. */
    private boolean homeRecreatePending;

    /**
     * Recreates the home screen, now if it is resumed, else when it next resumes.
     */
    public void send(RestartAction action) {
        dispatcher.post(activity -> {
            if (activity.get() instanceof HomeActivity) {
                activity.get().recreate();
            } else {
                // Consumed by onActivityResumed, which recreates the HomeActivity when it next
                // resumes.
                homeRecreatePending = true;
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * A drag from the top peeks at the status bar that the home screen hides, and hides it again
     * when the finger goes back; a shown status bar stays as it is.
     */
    public void dispatch(StatusBarAction action) {
        dispatcher.post(activity -> {
            Window window = activity.get().getWindow();
            boolean hidden = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            if (action == StatusBarAction.PEEK_STATUS_BAR && hidden) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // peeking records that this class cleared the flag, so HIDE only restores a
                // fullscreen that was removed here. Fullscreen, then PEEK, then HIDE ends
                // fullscreen again, while a bar that is already shown ignores both actions.
                peeking = true;
            } else if (action == StatusBarAction.HIDE_STATUS_BAR && peeking) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                peeking = false;
            }
            return Unit.INSTANCE;
        });
    }

    public void onActivityResumed(Activity activity) {
        if (homeRecreatePending && activity instanceof HomeActivity) {
            // Cleared before recreate, so the recreated home's own resume does not recreate it
            // again.
            homeRecreatePending = false;
            activity.recreate();
        }
        dispatcher.setCurrent(activity);
    }

    public void onActivityPaused(Activity activity) {
        // Only clears when the paused activity is still the current one, so a late pause cannot
        // wipe a newer resumed activity.
        if (dispatcher.getCurrent() == activity) {
            dispatcher.setCurrent(null);
        }
    }

    /**
     * Offers the result to each listener until one takes it.
     */
    public boolean dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Iterates over a copy, so listeners may add or remove listeners during dispatch. The
        // first listener in list order to return true wins, and false means none took the result.
        for (Listener listener : new ArrayList<>(listeners)) {
            if (listener.onActivityResult(activity, requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchPermissionResult(Activity activity, int requestCode, String permission, boolean granted) {
        // Same first-taker rule as for activity results.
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

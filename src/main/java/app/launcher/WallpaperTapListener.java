/*
 * On finger lift, works out the touch point in screen coordinates and queues a command that sends
 * an "android.wallpaper.tap" command for that point through the wallpaper manager. The command
 * uses the window token of the activity that the queue hands it. The listener always returns
 * false, so the touch continues to the view's other handlers.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import android.graphics.Point;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public final class WallpaperTapListener implements View.OnTouchListener {
    public final ActionHost host;

    public WallpaperTapListener(ActionHost actionHost) {
        this.host = actionHost;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only the lift of a pointer sends a tap; every other action just returns false.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int[] location = new int[2];
            for (int index = 0; index < 2; index++) {
                location[index] = 0;
            }
            v.getLocationOnScreen(location);
            // Screen position is the view's on-screen origin plus the touch offset inside the
            // view. For example, a view at (100, 400) touched at (20, 30) gives (120, 430).
            Point screenCoords = new Point(location[0], location[1]);
            // The action index selects the pointer that triggered this action when several fingers
            // are down.
            int actionIndex = event.getActionIndex();
            screenCoords.x += (int) event.getX(actionIndex);
            screenCoords.y += (int) event.getY(actionIndex);
            StatusBarHost statusBar = this.host.statusBar;
            // Sends the tap position to the wallpaper through the activity's window token
            final class TapCommand extends kotlin.jvm.internal.Lambda implements Function1 {
                @Override
                public Object invoke(Object ref) {
                    // The activity is held weakly; if it has already been collected, nothing is
                    // sent.
                    BaseActivity activity = (BaseActivity) ((WeakReference) ref).get();
                    if (activity != null) {
                        IBinder token = WindowHelpers.getWindowToken(activity);
                        // Without a window token, the wallpaper command cannot be addressed, so
                        // the tap is dropped.
                        if (token != null) {
                            WallpaperProvider wallpaper = WallpaperTapListener.this.host.wallpaper;
                            Point point = screenCoords;
                            wallpaper.manager.sendWallpaperCommand(token, "android.wallpaper.tap", point.x, point.y, 0, null);
                        }
                    }
                    return kotlin.Unit.INSTANCE;
                }

                public TapCommand() {
                    super(1);
                }
            }
            TapCommand command = new TapCommand();
            ActivityTaskQueue queue = statusBar.activityQueue;
            queue.pending.set(true);
            // The command runs later, when the queue invokes it with a weak reference to an
            // activity; the queue is marked pending just before posting.
            queue.post(command);
        }
        return false;
    }
}

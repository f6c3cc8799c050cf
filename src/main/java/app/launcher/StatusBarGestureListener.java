/*
 * Turns vertical touches on the home screen into status-bar actions. Drags peek or hide the status
 * bar, flings expand the system panels or open or close search, and a double tap locks the screen.
 * onTouch sets dragging on each move, and startTracking needs that flag before it obtains a
 * VelocityTracker and picks the gesture mode: EXPAND from the dock, SEARCH otherwise. Releasing or
 * cancelling the touch reads the fling, frees the tracker and resets the mode to NONE. onTouch
 * always returns false, so the view still gets every event.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;


import dralalio.launcher.R;
import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.ui.RubberBandLayout;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StatusBarGestureListener implements View.OnTouchListener, SwipeDetector.HomeStateListener {

    /**
     * Non-null only from startTracking until the next up or cancel, where it is recycled.
     */
    public VelocityTracker velocityTracker;
    /**
     * True until the first move after tracking starts; that move sets the anchor instead of
     * acting.
     */
    public boolean firstMove;
    public boolean dragging;
    /**
     * Records whether a peek was dispatched and so which direction the next anchor crossing
     * toggles.
     */
    public boolean expanding;

    public float minFlingVelocity;
    public float dragThreshold;
    /**
     * The Y the finger must cross to toggle; it is kept dragThreshold away from the last toggle
     * point.
     */
    public float touchAnchorY;

    public final RubberBandLayout rubberBandLayout;
    public final LauncherNavigator homeStateSource;
    public final SharedPreferences preferences;

    /**
     * Starts as NONE, so moves before startTracking trigger no status-bar actions.
     */
    public int gestureState = 2;

    private static final int EXPAND = 1;
    private static final int SEARCH = 3;

    private static final int NONE = 2;

    public final StatusBarHost launcher;
    public final Context context;
    // A double tap on the list's free space runs the lock-screen action.
    private final GestureDetector doubleTaps;

    public StatusBarGestureListener(Context context, StatusBarHost launcher,
                                    RubberBandLayout rubberBandLayout, LauncherNavigator homeStateSource,
                                    SharedPreferences preferences) {
        this.context = context;
        this.launcher = launcher;
        this.rubberBandLayout = rubberBandLayout;
        this.homeStateSource = homeStateSource;
        this.preferences = preferences;

        ViewConfiguration vc = ViewConfiguration.get(context);
        // Thirty times the system minimum, in pixels per second to match
        // computeCurrentVelocity(1000), so only fast flings count.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 30;
        dragThreshold = context.getResources().getDimension(R.dimen.drag_threshold);
        doubleTaps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return LauncherApplication.Companion.getComponents(context).lockScreenController.lockScreen();
            }
        });
    }

    @Override
    public void startTracking(boolean fromDock) {
        // Requires a move already seen and no live tracker, so repeated calls within one gesture
        // neither obtain a second tracker nor change the mode.
        if (velocityTracker == null && dragging) {
            velocityTracker = VelocityTracker.obtain();
            firstMove = true;
            // Only a dock start resets expanding; a non-dock start keeps the previous value.
            if (fromDock)
                expanding = false;

            gestureState = fromDock ? EXPAND : SEARCH;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        doubleTaps.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Hysteresis: with threshold 20, a first move at y=100 sets the anchor to 120;
                // y=125 peeks and moves it to 105; y=104 then hides and moves it to 124.
                if (gestureState == EXPAND) {
                    if (firstMove) {
                        touchAnchorY = event.getY() + dragThreshold;
                        firstMove = false;
                    } else {
                        if (expanding) {
                            if (event.getY() < touchAnchorY) {
                                launcher.statusBar.dispatch(StatusBarAction.HIDE_STATUS_BAR);
                                touchAnchorY = event.getY() + dragThreshold;
                                expanding = false;
                            }
                        } else {
                            if (event.getY() > touchAnchorY) {
                                // On the search page no peek is sent, but the state still flips so
                                // the hysteresis stays consistent.
                                if (homeStateSource.getPage() != PageId.SEARCH) {
                                    launcher.statusBar.dispatch(StatusBarAction.PEEK_STATUS_BAR);
                                }
                                touchAnchorY = event.getY() - dragThreshold;
                                expanding = true;
                            }
                        }
                    }
                }

                if (velocityTracker != null)
                    velocityTracker.addMovement(event);

                return false;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The pull offset is reset on every release or cancel, tracked or not.
                rubberBandLayout.setPullOffset(0);
                dragging = false;
                firstMove = false;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // Uses the velocity of the pointer this event reports, signed: positive means
                    // downward.
                    float velocitY = velocityTracker.getYVelocity(event.getPointerId(event.getActionIndex()));
                    float velocity = Math.abs(velocitY);
                    if (velocity > minFlingVelocity) {
                        // A downward fling started from the dock closes search when search is open
                        // and the home-search setting is on, and otherwise expands the system
                        // panels.
                        if (velocitY > 0 && gestureState == EXPAND) {
                            if (homeStateSource.getPage() == PageId.SEARCH &&
                                    preferences.getBoolean("dralalio.launcher.key.HOME_SEARCH", false)) {
                                homeStateSource.closeSearch();
                            } else {
                                SystemPanels.expand(context, null);
                            }
                        } else if (velocitY < 0 && gestureState == SEARCH) {
                            if (homeStateSource.getPage() == PageId.HOME &&
                                    preferences.getBoolean("dralalio.launcher.key.HOME_SEARCH", false)) {
                                homeStateSource.openSearch();
                            }
                        }
                    }

                    velocityTracker.clear();
                    velocityTracker.recycle();
                    // Nulling the tracker lets the next startTracking obtain a new one.
                    velocityTracker = null;
                }

                // The mode is reset even when no tracker was active.
                gestureState = NONE;
        }
        return false;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }
    }

    /**
     * Home state changes need no handling here.
     */
    @Override
    public void onStateChanged() {
    }
}

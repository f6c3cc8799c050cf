/*
 * Registers itself for the system's once-a-minute time tick. On each broadcast it reads the wall
 * clock once and passes that same time first to every time listener, then to every tick listener.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * The minute clock: each system time tick (Intent.ACTION_TIME_TICK, registered at run time) tells
 * the time listeners the time reached and the tick listeners the time.
 */
public final class ClockProvider extends BroadcastReceiver {
    public final ArrayList<TimeListener> listeners = new ArrayList<>();
    private final ArrayList<TickListener> tickListeners = new ArrayList<>();

    public ClockProvider(ActionHost host) {
        // Registration happens in the constructor, so ticks arrive as soon as the object exists;
        // ACTION_TIME_TICK can only be received by a receiver registered in code.
        host.context.registerReceiver(this, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    public void addTickListener(TickListener listener) {
        tickListeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final long now = System.currentTimeMillis();
        for (final TimeListener listener : new ArrayList<>(listeners)) {
            listener.onTimeReached(now);
        }
        for (final TickListener listener : new ArrayList<>(tickListeners)) {
            listener.onTick(now);
        }
    }

    public interface TimeListener {
        void onTimeReached(long time);
    }
}

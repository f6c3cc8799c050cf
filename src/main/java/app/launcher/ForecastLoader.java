/*
 * Cycles through forecast items, showing one item's icon and temperature per step and posting the
 * next step on forecastView every 2000 ms. Started as a coroutine block, invoke runs the first
 * step at once; each later step comes from the view's message queue through run. The running index
 * is the only state, and it wraps by modulo so the list repeats for as long as the view stays
 * attached.
 */
package app.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Shows the card's forecast entries one after the other, every two seconds while the card is
 * shown, in the card's day or night style.
 */
public final class ForecastLoader implements Function2<CoroutineScope, Continuation<? super Unit>, Object>, Runnable {
    public final List<WeatherForecastItem> items;
    public final ImageView iconView;
    public final TextView temperatureView;
    public final Context themedContext;
    public final ViewGroup forecastView;
    /**
     * Counts the steps shown so far; zero means no step has run yet.
     */
    private int index;

    public ForecastLoader(List<WeatherForecastItem> items, ImageView iconView, TextView temperatureView, Context themedContext,
            Continuation<?> completion, WeatherCardBinder binder, MessageDialogView card, View view, ViewGroup forecastView) {
        this.items = items;
        this.iconView = iconView;
        this.temperatureView = temperatureView;
        this.themedContext = themedContext;
        this.forecastView = forecastView;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        run();
        return Unit.INSTANCE;
    }

    @Override
    public void run() {
        // The first step runs even before the view is attached. Later steps stop once forecastView
        // is detached, which ends the loop because nothing posts it again. An empty list shows
        // nothing and posts nothing.
        if (items.isEmpty() || (index > 0 && !forecastView.isAttachedToWindow())) {
            return;
        }
        // With three items, successive steps use index 0, 1, 2, 3, which pick items 0, 1, 2, 0.
        final WeatherForecastItem item = items.get(index++ % items.size());
        iconView.setImageDrawable(themedContext.getDrawable(item.iconRes));
        temperatureView.setText(item.temperature);
        iconView.setVisibility(View.VISIBLE);
        temperatureView.setVisibility(View.VISIBLE);
        // Posting on the view ties each step to the view's own thread, and the attachment check
        // above is what stops the loop.
        forecastView.postDelayed(this, 2000);
    }
}

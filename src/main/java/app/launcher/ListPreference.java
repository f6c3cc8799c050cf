/*
 * Ties a stepped slider to an integer index kept in SharedPreferences. attach loads the index, and
 * bind sets the slider's range, value and labels from the entries. Releasing the slider stores the
 * new step when the change listener agrees, or moves the slider back otherwise.
 */
package app.launcher;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

import kotlin.jvm.functions.Function1;

/**
 * A row that picks one of a few steps, stored as its index under the key and shown as a slider
 * under the title. The step labels come from the string-array entriesRes, or the formatter.
 */
public class ListPreference extends Preference {
    /**
     * entriesRes -1 means there is no array, so entriesCount gives the number of steps.
     */
    public int entriesRes = -1, entriesCount, defaultValue, value;
    public OnChangeListener changeListener;
    private Function1<Integer, CharSequence> entriesFormatter;

    public ListPreference(String key) {
        super(key);
    }

    public void setEntriesFormatter(Function1<Integer, CharSequence> entriesFormatter) {
        this.entriesFormatter = entriesFormatter;
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    void attach(android.content.SharedPreferences preferences) {
        super.attach(preferences);
        // The stored step is loaded on attach; defaultValue is used when the key is absent.
        value = preferences.getInt(key, defaultValue);
    }

    @Override
    void bind(final PreferenceAdapter.ViewHolder holder) {
        super.bind(holder);
        final CharSequence[] entries = entriesRes != -1
                ? holder.itemView.getResources().getTextArray(entriesRes) : null;
        final int count = entries != null ? entries.length : entriesCount;
        final Slider slider = holder.slider;
        // Holders are reused, so the touch listener of a preference bound earlier is removed
        // before this one's is added; otherwise a single release would reach both.
        slider.clearOnSliderTouchListeners();
        slider.setValueFrom(0f);
        // The slider needs an end above its start, so fewer than two steps still gives a range of
        // 0 to 1; five entries give 0 to 4.
        slider.setValueTo(Math.max(count - 1, 1));
        slider.setStepSize(1f);
        // The stored step is clamped into range so setValue gets a valid value: a stored 7 with
        // five steps shows 4, and with no steps it shows 0.
        slider.setValue(Math.max(0, Math.min(value, count - 1)));
        // Labels come from the formatter first, then from the entries array, and otherwise show
        // the plain index.
        slider.setLabelFormatter(v -> entriesFormatter != null ? String.valueOf(entriesFormatter.invoke((int) v))
                : entries != null ? String.valueOf(entries[(int) v]) : String.valueOf((int) v));
        slider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider s) {
            }

            /**
             * The step is stored when the user lets go and the listener accepts it; otherwise the
             * slider goes back to the stored one.
             */
            @Override
            public void onStopTrackingTouch(@NonNull Slider s) {
                final int picked = (int) s.getValue();
                // Releasing on the stored step writes nothing and does not ask the listener.
                if (picked == value) {
                    return;
                }
                if (changeListener == null || changeListener.onChange(ListPreference.this, holder, picked)) {
                    value = picked;
                    // Without attached preferences, the new step is kept only in memory.
                    if (preferences != null) {
                        preferences.edit().putInt(key, picked).apply();
                    }
                } else {
                    s.setValue(value);
                }
            }
        });
        slider.setVisibility(View.VISIBLE);
    }

    public interface OnChangeListener {
        /**
         * Returning false keeps the stored step.
         */
        boolean onChange(ListPreference preference, PreferenceAdapter.ViewHolder holder, int value);
    }
}

/*
 * Adds a stored boolean to a preference row: attach loads it, bind shows it on the switch, and a
 * tap offers the flipped value to the change listener before it is stored or refused. setChecked
 * is the only path that writes the preference.
 */
package app.launcher;

import android.view.View;

/**
 * A row with an on/off value stored under its key; a tap flips it when its listener accepts.
 */
public abstract class CheckablePreference extends Preference {
    public boolean defaultValue, checked;
    /** The screen sets what the switch shows (setChecked), not the stored value. */
    public boolean setByScreen;
    public OnChangeListener changeListener;

    public CheckablePreference(String key) {
        super(key);
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Stores the value and shows it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Before attach there is no preferences object, so the value is only held in memory and
        // shown.
        if (preferences != null) {
            preferences.edit().putBoolean(key, checked).apply();
        }
        notifyChanged();
    }

    @Override
    void attach(android.content.SharedPreferences preferences) {
        super.attach(preferences);
        // A missing key reads as defaultValue, so defaultValue must be set before attach.
        checked = preferences.getBoolean(key, defaultValue);
    }

    @Override
    void bind(PreferenceAdapter.ViewHolder holder) {
        super.bind(holder);
        holder.switchWidget.setVisibility(View.VISIBLE);
        // What is stored now: another screen or a typed command may have written it.
        if (!setByScreen) {
            checked = preferences.getBoolean(key, defaultValue);
        }
        holder.switchWidget.setChecked(checked);
    }

    /**
     * The value flips first, so the row's listener sees the new one; a refused change shows the
     * old value again.
     */
    @Override
    void performClick(PreferenceAdapter.ViewHolder holder) {
        final boolean value = !checked;
        // With no change listener every tap is accepted: checked false becomes true, is stored and
        // is shown.
        if (changeListener == null || changeListener.onChange(this, holder, value)) {
            setChecked(value);
        } else {
            notifyChanged();
        }
        // The click listener runs after the value is settled, whether the change was accepted or
        // refused.
        if (clickListener != null) {
            clickListener.onClick(this, holder);
        }
    }

    public interface OnChangeListener {
        /**
         * Returning false keeps the old value.
         */
        boolean onChange(CheckablePreference preference, PreferenceAdapter.ViewHolder holder, boolean newValue);
    }
}

package app.launcher;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings screen: an entry in its parent's list that opens a screen of its own rows.
 */
public class PreferenceScreen extends Preference {
    public final Context context;
    public final List<Preference> preferences = new ArrayList<>();
    /** A line under this screen's entry in its parent's list. */
    public boolean divider = true;
    /** This screen's rows leave no room for an icon they do not have. */
    public boolean fullWidth;

    public PreferenceScreen(Context context, String key) {
        super(key);
        this.context = context;
    }

    /**
     * The row reads and writes the settings preferences file, the one the environment holds.
     */
    public void addPreference(Preference preference) {
        preference.attach(context.getSharedPreferences(context.getPackageName() + "_preferences", 0));
        preferences.add(preference);
    }

    @Override
    void bind(PreferenceAdapter.ViewHolder holder) {
        super.bind(holder);
        holder.divider.setVisibility(divider ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens this screen; back returns to the one that lists it.
     */
    @Override
    void onClick(PreferenceAdapter.ViewHolder holder) {
        adapter.owner.openScreen(this);
    }

    public static class Builder extends PreferenceScreen {
        public Builder(Context context, String key) {
            super(context, key);
        }

        public PreferenceScreen build() {
            return this;
        }
    }
}

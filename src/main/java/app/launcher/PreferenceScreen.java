package app.launcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings screen: an entry in its parent's list that opens a screen of its own rows.
 */
public class PreferenceScreen extends Preference {
    public final Context context;
    public final List<Preference> preferences = new ArrayList<>();

    public PreferenceScreen(Context context, String key) {
        super(key);
        this.context = context;
    }

    public void addPreference(Preference preference) {
        preferences.add(preference);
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

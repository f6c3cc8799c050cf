/*
 * Models the settings as a tree of nodes that share the host's context and preferences. Each node
 * builds its screen into its parent's and creates the shown screen with the common settings_screen
 * layout. Its children are what find and refresh walk, depth first. Nodes are preference change
 * listeners with an empty default. attachExplanation sets a row's click listener to an explanation
 * handler.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * A node of the settings tree: it builds its screen into its parent's, makes the shown screen,
 * and hears the changes of the settings preferences while the settings are open.
 */
public abstract class BasePreference implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final ActionHost host;
    public final String key;
    public final Context context;
    public final SharedPreferences preferences;

    public BasePreference(ActionHost host, String key) {
        this.host = host;
        this.key = key;
        this.context = host.context;
        this.preferences = host.preferences;
    }

    /**
     * Builds this node's screen, adds it to parent and returns it.
     */
    public abstract PreferenceScreen buildScreen(PreferenceScreen.Builder parent);

    public SettingsItem createScreen(ResultProvider provider, SettingsItem.ScreenParams params) {
        return new SettingsItem(provider, params, R.layout.settings_screen);
    }

    public List<BasePreference> getChildren() {
        return Collections.emptyList();
    }

    /**
     * This node or the first of its descendants, depth first, with the key; null when none has it.
     */
    public final BasePreference find(String key) {
        // A null search key never matches, because equals is called on this node's key.
        if (this.key.equals(key)) {
            return this;
        }
        for (BasePreference child : getChildren()) {
            // The first match in child order wins. If children A and then B both hold the key
            // under them, A's match is returned.
            final BasePreference found = child.find(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The name this node's screen is known by in the analytics.
     */
    public String getScreenKey() {
        return key;
    }

    /**
     * The line under this node's entry in its parent; none by default.
     */
    public CharSequence getSummary() {
        return null;
    }

    public void onRefresh() {
    }

    /**
     * Refreshes this node, then each child.
     */
    public final void refresh() {
        // Parent before children, so a child's onRefresh runs after its parent's.
        onRefresh();
        for (BasePreference child : getChildren()) {
            child.refresh();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }

    /**
     * A tap on the row explains it in a dialog; with an action, the dialog's button runs it.
     */
    public final void attachExplanation(Preference preference, int titleRes, int summaryRes, Function0<?> action) {
        // This assignment replaces any click listener the row already had.
        preference.clickListener = new EditMediaListener(this, titleRes, summaryRes, action);
    }
}

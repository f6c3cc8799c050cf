/*
 * Builds the settings tree once per view model from the application's components and keeps every
 * node listening to its preferences until the model is cleared. Screen requests go to the current
 * SettingsHost and are dropped while none is set.
 */
package app.launcher;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

import dralalio.launcher.core.LauncherApplication;

/**
 * The settings tree and the screen host while the settings are open; it outlives the activity
 * through configuration changes.
 */
public final class SettingsViewModel extends AndroidViewModel {
    /**
     * The tree is held here for the model's lifetime; this matters because SharedPreferences keeps
     * its listeners only weakly.
     */
    public final BasePreference rootNode;
    /**
     * Set by the screen host; while it is null, showScreen does nothing.
     */
    public SettingsHost listener;

    /**
     * The saved-state factory makes it with the activity's own application (its plain fallback
     * factory is shared and keeps the first application it was made for); nothing is saved.
     */
    public SettingsViewModel(Application application, SavedStateHandle state) {
        super(application);
        this.rootNode = new KeyScreen(LauncherApplication.Companion.getComponents(application));
        // Registers the root and, recursively, every child it has at this point.
        register(rootNode, true);
    }

    public void showScreen(SettingsItem.ScreenParams params) {
        if (listener != null) {
            listener.showScreen(params);
        }
    }

    @Override
    protected void onCleared() {
        // Walks the tree again to remove each listener that the constructor added.
        register(rootNode, false);
    }

    /**
     * Every node of the tree hears the settings preferences while the view model lives.
     */
    private static void register(BasePreference node, boolean listen) {
        if (listen) {
            node.preferences.registerOnSharedPreferenceChangeListener(node);
        } else {
            node.preferences.unregisterOnSharedPreferenceChangeListener(node);
        }
        // The children are read at the time of each walk, so nodes added later are not covered by
        // an earlier walk.
        for (BasePreference child : node.getChildren()) {
            register(child, listen);
        }
    }
}

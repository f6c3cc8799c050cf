/*
 * Builds the views of one settings screen inside the ResultProvider's container and tears them
 * down again. The constructor inflates and attaches the layout, fills the title and back button,
 * and sets up the list with a PreferenceAdapter over the screen. release works in reverse order,
 * with onDestroy as the last hook. openScreen chains screens through ScreenParams.parent, and that
 * chain of parents acts as the back stack.
 */
package app.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One shown settings screen: its layout in the activity's container, with a title, a back button
 * below the root and the list of its rows.
 */
public class SettingsItem {
    public final ResultProvider resultProvider;
    public final ScreenParams state;
    public final ActionHost launcher;
    public final ViewGroup rootView;
    public final boolean isRoot;
    private final PreferenceAdapter adapter;

    /**
     * A screen without a parent screen is the root.
     */
    public SettingsItem(ResultProvider provider, ScreenParams state, int layoutRes) {
        this(provider, state, layoutRes, state.parent == null);
    }

    public SettingsItem(final ResultProvider provider, ScreenParams state, int layoutRes, boolean isRoot) {
        this.resultProvider = provider;
        this.state = state;
        this.launcher = state.screenModel.host;
        this.isRoot = isRoot;
        final ViewGroup container = provider.getContainer();
        // Inflating with attachToRoot false returns the layout's own root (cast here, so it must
        // be a ViewGroup) with layout params from the container; it is then added to the container
        // explicitly.
        this.rootView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
        container.addView(rootView);
        final PreferenceScreen screen = state.screen;
        final TextView title = rootView.findViewById(R.id.title);
        title.setText(Preference.text(container.getContext(), screen.title, screen.titleRes));
        final View back = rootView.findViewById(R.id.back);
        // The back button is hidden on the root screen because there is no screen to return to.
        back.setVisibility(isRoot ? View.GONE : View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button calls the activity's own onBackPressed, so the button and the
                // system back key take the same path.
                provider.getActivity().onBackPressed();
            }
        });
        final RecyclerView list = rootView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(container.getContext()));
        // The adapter is created last, so every field it could read through this is already set,
        // except adapter itself.
        this.adapter = new PreferenceAdapter(this, screen);
        list.setAdapter(adapter);
    }

    public void release() {
        // The adapter is released before its view leaves the container, and onDestroy runs after
        // both steps.
        adapter.release();
        resultProvider.getContainer().removeView(rootView);
        onDestroy();
    }

    public void onDestroy() {
    }

    /**
     * Opens a child screen of this one; back returns here.
     */
    void openScreen(PreferenceScreen child) {
        final SettingsViewModel model = resultProvider.getViewModel();
        // The child's node is looked up under the root by its key, and this screen's state becomes
        // the parent, so the new screen is not a root and back returns here.
        model.showScreen(new ScreenParams(model.rootNode.find(child.key), child, state));
    }

    /**
     * What a screen shows: the node that makes it, its built screen, and the screen to go back to.
     */
    public static final class ScreenParams {
        public final BasePreference screenModel;
        public final PreferenceScreen screen;
        public final ScreenParams parent;

        public ScreenParams(BasePreference screenModel, PreferenceScreen screen, ScreenParams parent) {
            this.screenModel = screenModel;
            this.screen = screen;
            this.parent = parent;
        }
    }
}

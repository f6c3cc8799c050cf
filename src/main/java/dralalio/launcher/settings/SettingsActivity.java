/*
 * Hosts a settings UI that shows one screen at a time inside a single container view. onCreate
 * builds the root screen from the shared view model's root node and registers the activity as that
 * model's listener. showScreen replaces the current screen with a fade-and-scale entrance, and
 * handleBack moves up to a screen's parent until none is left. The current screen field is shared
 * state that onCreate must set before onStart, handleBack, showScreen or onDestroy run, since each
 * requires it non-null. The static start method launches the activity from another context.
 */
package dralalio.launcher.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import app.launcher.ActionHost;
import app.launcher.ActivityOptionsHelper;
import app.launcher.Analytics;
import app.launcher.AppUtilsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.launcher.ContextExtKt;
import app.launcher.DisplayDensity;
import app.launcher.BaseActivity;
import kotlin.Lazy;
import app.launcher.PreferenceScreen;
import kotlin.jvm.internal.Reflection;
import app.launcher.ResultProvider;
import app.launcher.SettingsHost;
import app.launcher.SettingsItem;
import app.launcher.BasePreference;
import app.launcher.SettingsViewModel;
import kotlin.jvm.internal.Intrinsics;
import app.launcher.ViewFactory;
import androidx.lifecycle.ViewModelLazy;
import dralalio.launcher.R;

import java.util.Objects;

public final class SettingsActivity extends BaseActivity implements SettingsHost, ResultProvider {
	public static final Companion Companion = new Companion(null);
	private static final int TRANSITION_LEFT = dralalio.launcher.R.anim.settings_close_exit;
	private static final int TRANSITION_RIGHT = dralalio.launcher.R.anim.settings_close_enter;
	
	public ViewGroup rootView;
	public SettingsItem screen;
	/**
	 * Resolved on the first getViewModel call, which must come after the activity is attached to its
	 * application or the factory provider throws.
	 */
	public final Lazy viewModel;
	
	public SettingsActivity() {
		final DefaultFactoryProvider factoryProvider = new DefaultFactoryProvider(this);
		// The view model is kept in this activity's own ViewModelStore via StoreProvider, so it
		// survives recreation of the activity while that store lives.
		this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SettingsViewModel.class), new StoreProvider(this), factoryProvider);
	}
	
	@Override
	public ViewGroup getContainer() {
		// rootView is only set in onCreate, so calling this earlier throws instead of returning
		// null.
		final ViewGroup viewGroup = this.rootView;
		Objects.requireNonNull(viewGroup);
		return viewGroup;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so this pair replaces the default exit animation: the first
		// argument animates the incoming activity and the second this one.
		this.overridePendingTransition(TRANSITION_RIGHT, TRANSITION_LEFT);
	}
	
	@Override
	public boolean handleBack() {
		final SettingsItem screen = this.screen;
		Objects.requireNonNull(screen);
		final SettingsItem.ScreenParams parent = screen.state.parent;
		final boolean handled;
		if (parent != null) {
			screen.resultProvider.getViewModel().showScreen(parent);
			handled = true;
		}
		else {
			handled = false;
		}
		if (handled) {
			return true;
		}
		final ActionHost components = this.components;
		Objects.requireNonNull(components);
		components.backStack.popBack();
		return false;
	}
	
	@Override
	public void onCreate(final Bundle bundle) {
		Objects.requireNonNull(ViewFactory.Companion);
		// Install the view factory only if the inflater has no factory yet
		LayoutInflater inflater = LayoutInflater.from(this);
		if (inflater.getFactory() == null) {
			inflater.setFactory2(new ViewFactory(this));
		} else {
			boolean isViewFactory = inflater.getFactory2() instanceof ViewFactory;
		}
		// The inflater factory is installed before super.onCreate, so it is in place before any
		// views are inflated.
		super.onCreate(bundle);
		final ActionHost components = this.components;
		Objects.requireNonNull(components);
		final boolean darkTheme = components.themeSettings.darkTheme;
		int themeRes = R.style.SettingsTheme;
		if (darkTheme) {
			themeRes = R.style.SettingsTheme_Dark;
		}
		// The theme is applied before setContentView so the inflated layout uses the light or dark
		// settings style.
		this.setTheme(themeRes);
		this.setContentView(R.layout.settings_activity);
		this.rootView = this.findViewById(R.id.settings_container);
		// Adds the stable and fullscreen layout flags to the flags already set rather than
		// replacing them, letting content lay out behind the system bars.
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | this.getWindow().getDecorView().getSystemUiVisibility());
		// This getViewModel call comes after super.onCreate, so the activity is attached to its
		// application as the factory provider requires.
		final BasePreference rootNode = this.getViewModel().rootNode;
		final PreferenceScreen rootScreen = rootNode.buildScreen(new PreferenceScreen.Builder(this, "root"));
		// The root node is built into a "root" preference screen, which becomes the first
		// screen shown.
		this.screen = rootNode.createScreen(this, new SettingsItem.ScreenParams(rootNode, rootScreen, null));
		this.getViewModel().listener = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		final SettingsItem screen = this.screen;
		Objects.requireNonNull(screen);
		// The current screen is released before the listener is cleared.
		screen.release();
		final SettingsViewModel model = this.getViewModel();
		// The listener is cleared only if it still points at this activity, so another activity
		// that registered on the same model later keeps its registration.
		if (Intrinsics.areEqual(model.listener, this)) {
			model.listener = null;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		final ActionHost components = this.components;
		Objects.requireNonNull(components);
		DisplayDensity.applyDisplayConfig(components.displayDensity, false, 1);
		final SettingsItem screen = this.screen;
		Objects.requireNonNull(screen);
		// The current screen's model is refreshed on every start, so values changed while the
		// activity was stopped are shown again.
		screen.state.screenModel.refresh();
	}
	
	@Override
	public void showScreen(final SettingsItem.ScreenParams screenParams) {
		final SettingsItem screen = this.screen;
		Objects.requireNonNull(screen);
		// The old screen is released before the new one is created, so at most one screen is live
		// at a time.
		screen.release();
		this.screen = screenParams.screenModel.createScreen(this, screenParams);
		final SettingsItem newScreen = this.screen;
		Objects.requireNonNull(newScreen);
		final ViewGroup root = newScreen.rootView;
		// Fade and scale the new screen in
		root.setAlpha(0.0f);
		root.setScaleX(0.9345794f);
		root.setScaleY(0.9345794f);
		// The start delay equals the duration, so the new screen stays hidden for 175 ms and
		// reaches full size and opacity 350 ms after this call.
		final ViewPropertyAnimator animator = root.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setStartDelay(175L).setDuration(175L);
		// withLayer runs the animation on a hardware layer.
		animator.setInterpolator(ActivityOptionsHelper.decelerate).withLayer();
	}
	
	@Override
	public SettingsViewModel getViewModel() {
		return (SettingsViewModel) this.viewModel.getValue();
	}
	
	@Override
	public int getNavigationMode() {
		return 2;
	}
	
	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {}
		
		public final void start(ActionHost action) {
			// Remember that the settings screen has been opened at least once
			if (!action.preferences.getBoolean("dralalio.launcher.key.SETTINGS_OPENED", false)) {
				ContextExtKt.putBoolean(action.preferences, "dralalio.launcher.key.SETTINGS_OPENED", true);
			}
			Analytics.logEvent(action.analytics, "hsi_open_settings", null, 2);
			// The settings opened flag is written only on the first open, so later launches skip
			// the preference write.
			final Intent intent = new Intent(action.context, SettingsActivity.class);
			final Context host = action.context;
			AppUtilsKt.addNewTaskFlagsDefault(intent, false, 1);
			intent.setSourceBounds(null);
			final ActivityOptionsHelper helper = ActivityOptionsHelper.INSTANCE;
			Bundle opts = helper.makeOptions(null);
			// When makeOptions returns null, the helper's default options for the host context are
			// used instead.
			if (opts == null) {
				opts = helper.defaultOptions(host);
			}
			// Launch failures do not propagate: a missing activity shows a not-found toast, and
			// any other exception shows a generic error message that receives the exception.
			try {
				host.startActivity(intent, opts);
			}
			catch (ActivityNotFoundException ex) {
				ContextExtKt.showToast(host, R.string.app_not_found, host, 0);
			}
			catch (Exception ex) {
				ContextExtKt.showError(host, R.string.generic_error, host, 0, ex, null);
			}
		}
	}
}

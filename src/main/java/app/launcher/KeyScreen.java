/*
 * Builds the root settings screen and lists four child sections. A new screen builder receives, in
 * turn, entries from the features and look sections, an optional usage-report entry, a pro entry,
 * a help entry, and entries from the community and advanced sections. The built screen is then
 * added to the caller's builder.
 */
package app.launcher;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class KeyScreen extends BasePreference {

public final FeaturesScreen featuresSection;
public final ScreenLookSettings lookSection;
public final CommunityPreferenceScreen communitySection;
public final AdvancedSettingsScreen advancedSection;
public final List<BasePreference> sections;

public static final Companion Companion = new Companion(null);
public KeyScreen(ActionHost host) {
super(host, "KEY_SCREEN_ROOT");
featuresSection = new FeaturesScreen(host);
lookSection = new ScreenLookSettings(host);
communitySection = new CommunityPreferenceScreen(host);
advancedSection = new AdvancedSettingsScreen(host);
// The list order here is the order getChildren reports the sections in.
sections = ArraysKt.asList(new BasePreference[]{featuresSection, lookSection, communitySection, advancedSection});
}

@Override
public SettingsItem createScreen(final ResultProvider provider, final SettingsItem.ScreenParams parent) {
return new SettingsItem(provider, parent, R.layout.settings_screen, true);
}

@Override
public List<BasePreference> getChildren() {
return sections;
}

@Override
public PreferenceScreen buildScreen(final PreferenceScreen.Builder builder) {
PreferenceScreen.Builder screenBuilder = new PreferenceScreen.Builder(builder.context, key);
String labelEditScreen = context.getString(R.string.quick_action_settings);
// Non-pro users get a title from getStringOrDefault, which is passed both label resources and the
// quick action title as a fallback.
if (!host.licensing.getLicense().isPro) {
labelEditScreen = AppUtilsKt.getStringOrDefault(context, R.string.label_edit_screen, 0, R.string.label_edit_screen_pro, labelEditScreen, null, 18);
}

screenBuilder.title = labelEditScreen;
screenBuilder.divider = false;
// Entries appear in the order they are added: features and look sections, usage report, pro entry,
// help, then community and advanced sections.
featuresSection.buildScreen(screenBuilder);
lookSection.buildScreen(screenBuilder);
// The 2020 usage report is offered only to users who started before 2021.
if (preferences.getLong("dralalio.launcher.key.FIRST_START_TIME", System.currentTimeMillis()) < 1609459199000L) {
	// The entry is hidden only when the stored flag is true; a false or absent flag leaves it
	// shown.
	if (!Boolean.TRUE.equals(host.preferenceStore.getBoolean("show_yearly_usage_stats"))) {
		Preference usageStats = new Preference("KEY_USAGE_STATS");
		usageStats.title = context.getString(R.string.title_usage_stats, 2020);
		usageStats.iconRes = R.drawable.icon_stats;
		usageStats.clickListener = new Preference.OnClickListener() {
			@Override
			public final boolean onClick(Preference it, PreferenceAdapter.ViewHolder holder) {
				YearReportLoader.launch(host);
				return false;
			}
		};
		screenBuilder.addPreference(usageStats);
	}
}
Preference niagaraPro = new Preference("KEY_NIAGARA_PRO");
// The pro entry takes its title and summary from the licensing dialog state, and clicking it opens
// that state's dialog at the row.
DialogHost.DialogState dialogState = host.licensing.getDialogState(true, 3);
niagaraPro.title = dialogState.title;
niagaraPro.summary = dialogState.summary;
niagaraPro.iconRes = R.drawable.icon_pro;
niagaraPro.clickListener = new ClickHandler(dialogState);
screenBuilder.addPreference(niagaraPro);
Preference help = new Preference("KEY_HELP");
help.titleRes = R.string.title_help;
help.iconRes = R.drawable.icon_help;
help.clickListener = new Preference.OnClickListener() {
	@Override
	public final boolean onClick(Preference it, PreferenceAdapter.ViewHolder holder) {
		// The help click is logged before the help page opens.
		Analytics.logEvent(host.analytics, "pref_help", null, 2);
		UrlOpener.openUrl(context, "https://help.example");
		return false;
	}
};
screenBuilder.addPreference(help);
communitySection.buildScreen(screenBuilder);
advancedSection.buildScreen(screenBuilder);
// The built screen is added to the parent builder and also returned to the caller.
PreferenceScreen screen = screenBuilder.build();
builder.addPreference(screen);
return screen;
}

@Override
public CharSequence getSummary() {
	return null;
}

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {}
	}


}

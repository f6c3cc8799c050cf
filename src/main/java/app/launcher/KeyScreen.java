package app.launcher;

import java.util.List;

public final class KeyScreen extends BasePreference {

public final FeaturesScreen themeSection;
public final ScreenLookSettings pinSection;
public final CommunityPreferenceScreen backupSection;
public final AdvancedSettingsScreen advancedSection;
public final List<BasePreference> sections;

public static final Companion Companion = new Companion(null);
public KeyScreen(ActionHost host) {
super(host, "KEY_SCREEN_ROOT");
themeSection = new FeaturesScreen(host);
pinSection = new ScreenLookSettings(host);
backupSection = new CommunityPreferenceScreen(host);
advancedSection = new AdvancedSettingsScreen(host);
// getChildren returns this list, in this order.
sections = CollectionUtils.asList(new BasePreference[]{themeSection, pinSection, backupSection, advancedSection});
}

@Override
public SettingsItem createNode(final ResultProvider provider, final SettingsItem.Companion parent) {
return new SettingsItem(provider, parent, 0, true, 4);
}

@Override
public List<BasePreference> getChildren() {
return sections;
}

@Override
public PreferenceScreen buildScreen(final PreferenceScreen.Builder builder) {
String key = this.key;
PreferenceScreen.Builder screenBuilder = new PreferenceScreen.Builder(builder.context, key);
String labelEditScreen = context.getString(2131821059);
if (!host.licensing.getLicense().isPro) {
labelEditScreen = AppUtilsKt.getStringOrDefault(context, R.string.label_edit_screen, 0, R.string.label_edit_screen_pro, labelEditScreen, null, 18);
}

screenBuilder.title = labelEditScreen;
screenBuilder.visible = false;
// Entries appear in the order they are added: theme and pin sections, usage report, pro entry,
// help, then backup and advanced sections.
themeSection.buildScreen(screenBuilder);
pinSection.buildScreen(screenBuilder);
// The 2020 usage report is offered only to users who started before 2021.
if (prefs.getLong("dralalio.launcher.key.FIRST_START_TIME", System.currentTimeMillis()) < 1609459199000L) {
	// Once the yearly usage flag is set, the entry is no longer shown.
	if (!StringUtils.getOrDefault(PreferenceStore.key("show_yearly_usage_stats"), Boolean.FALSE)) {
		Preference usageStats = new Preference("KEY_USAGE_STATS");
		usageStats.title = context.getString(R.string.title_usage_stats, 2020);
		usageStats.iconRes = R.drawable.icon_stats;
		usageStats.onClickListener = new Preference.OnClickListener() {
			@Override
			public final boolean onClick(Preference it, PreferenceViewHolder.Holder holder) {
				CoroutineHelper.launch(host, null, 0, new YearReportLoader(new ScopeHolder(host), null), 3, null);
				return false;
			}
		};
		screenBuilder.addPreference(usageStats);
	}
}
Preference niagaraPro = new Preference("KEY_NIAGARA_PRO");
// The title, summary and click action all come from one dialog state, so the click opens the
// dialog that the entry describes.
DialogHost.DialogState dialogState = host.licensing.getDialogState(true, 3);
niagaraPro.title = dialogState.title;
niagaraPro.summary = dialogState.summary;
niagaraPro.iconRes = R.drawable.icon_pro;
niagaraPro.onClickListener = new ClickHandler(dialogState);
screenBuilder.addPreference(niagaraPro);
Preference help = new Preference("KEY_HELP");
help.titleRes = R.string.title_help;
help.iconRes = R.drawable.icon_help;
help.onClickListener = new Preference.OnClickListener() {
	@Override
	public final boolean onClick(Preference it, PreferenceViewHolder.Holder holder) {
		Analytics.logEvent(host.context, "pref_help", null, 2);
		UrlOpener.openUrl(context, "https://help.example");
		return false;
	}
};
screenBuilder.addPreference(help);
backupSection.buildScreen(screenBuilder);
advancedSection.buildScreen(screenBuilder);
PreferenceScreen screen = screenBuilder.build();
// The parent builder receives the screen only after every entry has been added.
builder.addScreen(screen);
return screen;
}

@Override
public String getSubtitle() {
	return null;
}

	public static final class Companion {
		public Companion(ConstructorMarker marker) {}
	}


}

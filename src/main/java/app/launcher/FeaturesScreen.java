/*
 * Builds the features settings page as a nested preference screen and keeps two of its switches in
 * step with outside state. buildScreen adds the entries in a fixed order and attaches listeners
 * that reach into the shared ActionHost for dialogs, pages, notification access, sorting and
 * analytics. It then adds the finished screen to the parent builder and keeps the notification
 * dots and home search switches in fields. onRefresh and onSharedPreferenceChanged read those
 * fields, so buildScreen has to run before either of them. The lock screen switch and the gesture
 * help entry appear only under runtime conditions.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;

import dralalio.launcher.core.LauncherApplication;

public final class FeaturesScreen extends BasePreference {
    /**
     * Assigned in buildScreen and read by syncNotificationDots, which sets it from notification
     * access rather than from the stored value.
     */
    public SwitchPreference notificationDotsPreference;
    /**
     * Assigned in buildScreen so that onSharedPreferenceChanged can mirror outside writes to the
     * home search key onto this switch.
     */
    public SwitchPreference homeSearchPreference;

    public FeaturesScreen(ActionHost actionHost) {
        super(actionHost, "KEY_SCREEN_FEATURE");
    }

    @Override
    public void onRefresh() {
        // Only the dots switch is resynced here, because its state comes from live notification
        // access and not from preferences.
        syncNotificationDots();
    }

    @Override
    public PreferenceScreen buildScreen(PreferenceScreen.Builder screenBuilder) {
        // A child builder is used here; the caller's screenBuilder receives the screen only after
        // it is built at the end of this method.
        PreferenceScreen.Builder builder = new PreferenceScreen.Builder(screenBuilder.context, key);
        builder.titleRes = R.string.features_title;
        builder.summaryRes = R.string.features_summary;
        builder.iconRes = R.drawable.features_icon;
        builder.divider = false;

        Preference atAGlance = new Preference("KEY_SCREEN_AT_A_GLANCE");
        atAGlance.titleRes = R.string.glance_title;
        atAGlance.summaryRes = R.string.features_glance_summary;
        atAGlance.iconRes = R.drawable.features_glance_icon;
        atAGlance.clickListener = new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferenceAdapter.ViewHolder holder) {
                ActionHost host = FeaturesScreen.this.host;
                ShowMenuAction menuAction = new ShowMenuAction(host);
                menuAction.show(true);
                return false;
            }
        };
        builder.addPreference(atAGlance);

        SwitchPreference notificationDots = new SwitchPreference("dralalio.launcher.key.NOTIFICATION_DOTS");
        notificationDots.defaultValue = false;
        // The switch follows the notification access (syncNotificationDots); the stored key may be on without it.
        notificationDots.setByScreen = true;
        notificationDots.titleRes = R.string.features_dots;
        notificationDots.summaryRes = R.string.onboarding_notification_dots_title;
        notificationDots.iconRes = R.drawable.onboarding_notification_dots_icon;
        notificationDots.changeListener = new CheckablePreference.OnChangeListener() {
            @Override
            public final boolean onChange(CheckablePreference preference, PreferenceAdapter.ViewHolder holder,
                    boolean newValue) {
                // The switch only follows the notification access; changing it opens the system settings
                if (FeaturesScreen.this.host.notificationDots.isAccessGranted() == newValue) {
                    // Example: access granted and newValue true gives a match, so the change is
                    // accepted with true. Access granted and newValue false opens the notification
                    // settings instead and returns false, and the switch later follows the access
                    // the user sets there through syncNotificationDots.
                    return true;
                }
                FeaturesScreen.this.host.notificationDots.openNotificationSettings();
                return false;
            }
        };
        builder.addPreference(notificationDots);
        // Assigned only here, which is why syncNotificationDots and onRefresh depend on this
        // method having run.
        notificationDotsPreference = notificationDots;

        Preference hiddenApps = new Preference("KEY_HIDDEN_APPS");
        hiddenApps.titleRes = R.string.features_hidden_apps;
        hiddenApps.summaryRes = R.string.onboarding_hide_apps_title;
        hiddenApps.iconRes = R.drawable.ic_hidden_apps;
        hiddenApps.clickListener = new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferenceAdapter.ViewHolder holder) {
                FeaturesScreen.this.host.pageManager.refresh();
                return false;
            }
        };
        builder.addPreference(hiddenApps);

        boolean debug = LauncherApplication.isDebug;
        boolean debugForTips = LauncherApplication.isDebug;
        boolean debugForPopUps = LauncherApplication.isDebug;

        PreferenceCategory tipsCategory = new PreferenceCategory("KEY_FEATURES_CATEGORY_TIPS");
        tipsCategory.titleRes = R.string.features_tips;
        builder.addPreference(tipsCategory);

        Preference popUpsExplanation = new Preference("KEY_POP_UPS_EXPLANATION");
        popUpsExplanation.titleRes = R.string.features_popups;
        popUpsExplanation.iconRes = R.drawable.quick_action_menu_icon;
        popUpsExplanation.clickListener = new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferenceAdapter.ViewHolder holder) {
                // The dialog text is assembled when the dialog is shown. This local Function1
                // receives the ConfirmationDialog.Builder and fills it in before returning Unit.
                final class PopUpsExplanationDialog extends kotlin.jvm.internal.Lambda implements Function1 {
                    @Override
                    public Object invoke(Object input) {
                        ConfirmationDialog.Builder dialog = (ConfirmationDialog.Builder) input;
                        dialog.setTitle(R.string.features_popups);
                        dialog.setLayoutResource(R.raw.popups_animation);
                        // The message is the explanation text, a space, and then a clickable learn
                        // more link that runs LearnMoreAction.
                        SpannableStringBuilder message = new SpannableStringBuilder();
                        message.append(FeaturesScreen.this.context.getString(R.string.features_popups_message));
                        message.append(' ');
                        AppUtilsKt.appendClickableSpan(message, FeaturesScreen.this.context, R.string.features_popups_learn_more, null,
                                new LearnMoreAction(this), 4);
                        dialog.messageText = message;
                        dialog.checked = true;
                        ConfirmationDialog.Builder.setButtonResources(dialog, R.string.features_popups_button, 0, 0,
                                new PopUpsConfirmAction(this), 6);
                        dialog.setContent(R.string.dialog_cancel, null);
                        return Unit.INSTANCE;
                    }

                    public PopUpsExplanationDialog() {
                        super(1);
                    }
                }
                FeaturesScreen.this.host.dialogManager.show(new PopUpsExplanationDialog());
                return false;
            }
        };
        builder.addPreference(popUpsExplanation);

        SwitchPreference googleButton = new SwitchPreference("dralalio.launcher.key.GOOGLE_BUTTON");
        SearchBarHandler atAGlanceController = host.searchManager.searchBarHandler;
        // The row's wording and icon depend on the search bar handler. True gives the replace
        // Google texts, and false gives the assistant texts with the notifications icon.
        if (atAGlanceController.getReplaceGoogleButton()) {
            googleButton.titleRes = R.string.features_replace_google;
            googleButton.summaryRes = R.string.features_replace_google_summary;
            googleButton.iconRes = R.drawable.features_replace_google_icon;
        } else {
            googleButton.titleRes = R.string.quick_action_assistant;
            googleButton.summaryRes = R.string.features_google_summary;
            googleButton.iconRes = R.drawable.quick_action_notifications_icon;
        }
        googleButton.changeListener = new CheckablePreference.OnChangeListener() {
            @Override
            public final boolean onChange(CheckablePreference preference, PreferenceAdapter.ViewHolder holder,
                    boolean newValue) {
                // The listener only logs the new state and returns true in both cases, so unlike
                // the dots switch this one never refuses a change.
                String event = newValue ? "google_button_enabled" : "google_button_disabled";
                Analytics.logEvent(FeaturesScreen.this.host.analytics, event, null, 2);
                return true;
            }
        };
        builder.addPreference(googleButton);

        LockScreenController lockScreenController = host.lockScreenController;
        boolean workaroundEnabled = LockScreenController.Companion.getWorkaroundEnabled();
        // The switch is listed when the companion flag is on or this controller uses the
        // workaround. Example: flag false and getUseLockScreenWorkaround true lists the entry, and
        // its summary goes through features_lock_screen_format with the warning. With the flag
        // true, the plain summary string is used.
        if (workaroundEnabled || lockScreenController.getUseLockScreenWorkaround()) {
            SwitchPreference lockScreenAction = new SwitchPreference("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED");
            lockScreenAction.titleRes = R.string.features_lock_screen;
            String summary = host.context.getString(R.string.features_lock_screen_summary);
            lockScreenAction.summary = !workaroundEnabled
                    ? AppUtilsKt.getStringOrDefault(host.context, R.string.features_lock_screen_format, R.string.features_lock_screen_warning,
                    0, null, summary, 12) : summary;
            lockScreenAction.iconRes = R.drawable.features_lock_screen_icon;
            // The explanation gets the plain summary resource, not the possibly warning-formatted
            // summary string set above.
            attachExplanation(lockScreenAction, R.string.features_lock_screen, R.string.features_lock_screen_summary, null);
            builder.addPreference(lockScreenAction);
        }

        PreferenceCategory advancedCategory = new PreferenceCategory("KEY_FEATURES_CATEGORY_ADVANCED");
        advancedCategory.titleRes = R.string.features_advanced;
        builder.addPreference(advancedCategory);

        Preference editMedia = new Preference("KEY_EDIT_MEDIA");
        editMedia.titleRes = R.string.features_edit_media;
        editMedia.summaryRes = R.string.features_edit_media_summary;
        editMedia.iconRes = R.drawable.tutorial_media_icon;
        // Opens the edit media page and then refreshes this screen. EditMediaListener wraps it
        // together with the entry's title and summary resources.
        final class EditMediaAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public Object invoke() {
                ActionHost host = FeaturesScreen.this.host;
                host.pageManager.openPage(new EditMediaScreen(host));
                FeaturesScreen.this.refresh();
                return Unit.INSTANCE;
            }

            public EditMediaAction() {
                super(0);
            }
        }
        EditMediaAction editMediaAction = new EditMediaAction();
        editMedia.clickListener = new EditMediaListener(this, R.string.features_edit_media, R.string.features_edit_media_summary, editMediaAction);
        builder.addPreference(editMedia);

        SwitchPreference homeSearch = new SwitchPreference("dralalio.launcher.key.HOME_SEARCH");
        homeSearch.titleRes = R.string.sesame_setting_name;
        homeSearch.summaryRes = R.string.features_home_search_summary;
        builder.addPreference(homeSearch);
        // Kept so that outside writes to the home search key can be mirrored in
        // onSharedPreferenceChanged.
        homeSearchPreference = homeSearch;

        SwitchPreference mostUsedApps = new SwitchPreference("dralalio.launcher.key.SHOW_MOST_USED_APPS");
        mostUsedApps.defaultValue = true;
        mostUsedApps.titleRes = R.string.features_most_used;
        mostUsedApps.summaryRes = R.string.features_most_used_summary;
        mostUsedApps.clickListener = new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferenceAdapter.ViewHolder holder) {
                FeaturesScreen.this.host.mostUsedController.showMostUsedApps();
                return false;
            }
        };
        builder.addPreference(mostUsedApps);

        SwitchPreference smartSort = new SwitchPreference("dralalio.launcher.key.SMART_SORT");
        smartSort.defaultValue = true;
        smartSort.titleRes = R.string.features_smart_sort;
        smartSort.summaryRes = R.string.features_smart_sort_summary;
        smartSort.clickListener = new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferenceAdapter.ViewHolder holder) {
                SmartSorter smartSorter = FeaturesScreen.this.host.smartSorter;
                // Runs SmartSortTask as a coroutine in the sorter's own scope, so the click
                // handler does not wait for the sort to finish.
                CoroutineHelper.launch(smartSorter.scope, null, 0,
                        new SmartSortTask(smartSorter, null), 3, null);
                return false;
            }
        };
        builder.addPreference(smartSort);

        Preference appIntegrations = new Preference("KEY_SCREEN_APP_INTEGRATIONS");
        appIntegrations.titleRes = R.string.features_app_integrations;
        appIntegrations.summaryRes = R.string.features_app_integrations_summary;
        appIntegrations.clickListener = new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferenceAdapter.ViewHolder holder) {
                ActionHost host = FeaturesScreen.this.host;
                ShowMenuAction menuAction = new ShowMenuAction(host);
                // The ShowMenuAction is not run here; it is handed to the integrations sheet
                // builder.
                host.dialogManager.showSheet(new AppIntegrationsPageBuilder(menuAction));
                return false;
            }
        };
        builder.addPreference(appIntegrations);

        // The gesture help entry is listed only when this flag is set, and it shows the shared
        // GestureHelpSheet singleton.
        if (FeatureFlags.gestureNavigation) {
            Preference gestureNavigation = new Preference("KEY_GESTURE_NAVIGATION");
            gestureNavigation.titleRes = R.string.features_gesture_help;
            gestureNavigation.clickListener = new Preference.OnClickListener() {
                @Override
                public final boolean onClick(Preference preference, PreferenceAdapter.ViewHolder holder) {
                    FeaturesScreen.this.host.dialogManager.show(GestureHelpSheet.INSTANCE);
                    return false;
                }
            };
            builder.addPreference(gestureNavigation);
        }

        // Build only after every entry has been added. The built screen is attached to the parent
        // and also returned to the caller.
        PreferenceScreen screen = builder.build();
        screenBuilder.addPreference(screen);

        return screen;
    }

    @Override
    public String getScreenKey() {
        return "pref_screen_features";
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is ignored before the string switch, and keys other than the two cases below
        // need no action.
        if (key == null) { return; }

        switch (key) {
            case "dralalio.launcher.key.NOTIFICATION_DOTS":
                // The dots switch ignores the stored value and resyncs from notification access.
                syncNotificationDots();
                break;
            case "dralalio.launcher.key.HOME_SEARCH":
                // Reads the stored value with false as the fallback. Example: stored true while
                // the switch shows false calls setChecked(true). When the values are equal the
                // call is skipped, so repeated notifications change nothing.
                boolean setting = preferences.getBoolean(key, false);
                CheckablePreference homeSearch = homeSearchPreference;
                if (homeSearch.checked != setting) {
                    homeSearch.setChecked(setting);
                }
                break;
        }
    }

    public final void syncNotificationDots() {
        boolean canListen = host.notificationDots.isAccessGranted();
        SwitchPreference preference = notificationDotsPreference;
        // Returns early when the switch already matches access, so a refresh without an access
        // change does nothing.
        if (preference.checked == canListen) { return; }

        preference.setChecked(canListen);
        // Called after setChecked so the shown row picks up the new checked state.
        preference.notifyChanged();
    }
}

/*
 * Builds the advanced settings sub-screen. It makes a child builder, fills it with entries in a
 * fixed order, lets the licenses controller insert its own entries between analytics and
 * translations, and then builds the screen and attaches it to the parent builder. Each entry's
 * click listener does one job: it opens system app details, a changelog or translations page, the
 * home chooser, a privacy or terms page, or the analytics dialog, or it restarts the process. The
 * three page-opening listeners share one launch pattern: prepare the intent, pick animation
 * options with a fallback, start the activity, and report any failure.
 */
package app.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.ui.HomeActivity;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class AdvancedSettingsScreen extends BasePreference {
    /**
     * The licenses controller is this screen's only child, so getChildren returns a list holding
     * just this one object.
     */
    public final LicensesPreferenceController header;
	
	public final List<BasePreference> children;
	
	@Override
	public List<BasePreference> getChildren() {
		return children;
	}
   
    public AdvancedSettingsScreen(ActionHost host) {
		super(host, "KEY_SCREEN_ADVANCED");
        this.header = new LicensesPreferenceController(host);
        // singletonList gives a fixed one-element list, and getChildren hands out that same list.
        this.children = Collections.singletonList(header);
    }
	
	@Override
	public PreferenceScreen buildScreen(PreferenceScreen.Builder parentBuilder) {
		 // The child builder takes the parent's context and this preference's key, so the new
		 // screen nests under the parent it is later added to.
		 final PreferenceScreen.Builder builder = new PreferenceScreen.Builder(parentBuilder.context, key);
		 builder.titleRes = R.string.settings_more_title;
         builder.iconRes = R.drawable.ic_email_black_24dp;
		 builder.divider = false;
		 
		 final Preference infoPref = new Preference("KEY_APP_INFO");
        infoPref.titleRes = R.string.info_title;
        infoPref.iconRes = R.drawable.ic_info_outline_black_24dp;
        // The summary is formatted from info_summary with the version text as its argument.
        infoPref.summary = context.getString(R.string.info_summary, "1.2.4");
        // Inside these lambdas "this" is still the screen, so this.context is the screen's
        // inherited context and not one taken from the clicked row.
        infoPref.clickListener = (pref, holder) -> {
            final View view = holder.itemView;
            final Context context = this.context;

            // build the intent
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", "dralalio.launcher", null));
            ContextExtKt.prepareLaunchIntent(intent, false, 1, view);

            // set up the animation
            Bundle options = ActivityOptionsHelper.INSTANCE.makeOptions(view);
            // makeOptions can return null, and the fallback means startActivity always gets an
            // options bundle.
            if (options == null) {
                options = ActivityOptionsHelper.INSTANCE.defaultOptions(context);
            }

            // start activity
            try {
                context.startActivity(intent, options);
            }
            catch (ActivityNotFoundException e) {
                ContextExtKt.showToast(context, R.string.no_activity_hint, context, 0);
            }
            catch (Exception e) {
                ContextExtKt.showError(context, R.string.err_generic, context, 0, e, null);
            }
            // The event is logged after the launch attempt, whether it succeeded or not.
            Analytics.logEvent(host.analytics, "pref_app_info", null, 2);
            return false;
        };
       
        builder.addPreference(infoPref);

        final Preference changelogPref = new Preference("KEY_CHANGELOG");
        changelogPref.titleRes = R.string.changelog_title;
        changelogPref.iconRes = R.drawable.ic_vpn_key_black_24dp;
        changelogPref.clickListener = (pref, holder) -> {
            final View view = holder.itemView;
            // build the intent
            Context context = this.context;
            String url = context.getString(R.string.url_changelog);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ContextExtKt.prepareLaunchIntent(intent, false, 1, view);

            // set up the animation
            Bundle options = ActivityOptionsHelper.INSTANCE.makeOptions(view);
            if (options == null) {
                options = ActivityOptionsHelper.INSTANCE.defaultOptions(context);
            }

            // start activity
            try {
                context.startActivity(intent, options);
            }
            catch (ActivityNotFoundException e) {
                ContextExtKt.showToast(context, R.string.no_activity_hint, context, 0);
            }
            catch (Exception e) {
                ContextExtKt.showError(context, R.string.err_generic, context, 0, e, null);
            }
            // Unlike the app-info and translations entries, this listener logs no analytics event.
            return false;   	   
		};
        builder.addPreference(changelogPref);
		
        final Preference selectLauncherPref = new Preference("KEY_SET_LAUNCHER");
        selectLauncherPref.titleRes = R.string.select_launcher_title;
        selectLauncherPref.iconRes = R.drawable.ic_home_white_24dp;
        selectLauncherPref.clickListener = (pref, holder) -> {
            // Uses host.context rather than the screen's own context.
            StoreHelper.INSTANCE.openHomeSettings(host.context, holder.itemView);
            Analytics.logEvent(host.analytics, "pref_select_home", null, 2);
            return false;
        };
        builder.addPreference(selectLauncherPref);

        final Preference restartPref = new Preference("KEY_RESTART_LAUNCHER");
        restartPref.titleRes = R.string.restart_launcher_title;
        restartPref.iconRes = R.drawable.ic_settings_backup_restore_black_24dp;
        restartPref.summaryRes = R.string.restart_launcher_summary;
        restartPref.clickListener = (pref, holder) -> {
            final Context context = this.context;
            // getSystemService can return null, which is why the restart only happens inside the
            // null check.
            final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // schedule the home screen to start again, then end this process
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, 15476,
                        new Intent(context, HomeActivity.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // The alarm fires about 100 ms from now and starts HomeActivity after this process
                // has ended. FLAG_CANCEL_CURRENT replaces any pending intent already held under
                // the same request code.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);

                // The alarm must be set before exiting, or nothing would bring the launcher back.
                System.exit(0);
                // System.exit does not return, so this throw is only reached if the process did
                // not stop.
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            }
            else {
                // With no alarm service the process keeps running and only an error toast is
                // shown.
                ContextExtKt.showToast(context, R.string.err_generic, context, 0);
            }
            return false;
        };
        builder.addPreference(restartPref);

		
        final Preference privacyPref = new Preference("KEY_PRIVACY_POLICY");
        privacyPref.titleRes = R.string.privacy_policy;
        privacyPref.clickListener = (pref, holder) -> {
            // Both the privacy and terms entries log the same event name.
            Analytics.logEvent(host.analytics, "pref_advanced", null, 2);
            UrlOpener.openUrl(host.context, "https://app-site.example/privacy");
            return false;
        };
        builder.addPreference(privacyPref);
		 	
        final Preference tosPref = new Preference("");
        tosPref.titleRes = R.string.terms_of_service;
        tosPref.clickListener = (pref, holder) -> {
            Analytics.logEvent(host.analytics, "pref_advanced", null, 2);
            UrlOpener.openUrl(host.context, "https://app-site.example/tos");
            return false;
        };
        builder.addPreference(tosPref);
		 	
        final Preference analyticsPref = new Preference("KEY_ANALYTICS");
        analyticsPref.titleRes = R.string.analytics_title;
        analyticsPref.clickListener = (pref, holder) -> {
			final ActionHost services = host;
			final Analytics analytics = services.analytics;
			// If the host has no analytics object, this throws before any dialog is built.
			Objects.requireNonNull(analytics);
			String message = services.context.getString(R.string.dialog_click_setting);
			// The dialog content is given the analytics object and the prompt text, and it is
			// shown through the host's dialog manager.
			services.dialogManager.show(new AnalyticsDialogContent(analytics, message));
            return false;
        };
        builder.addPreference(analyticsPref);
		 	
        // Whatever the licenses controller adds appears at this point, after the analytics entry
        // and before the translations entry.
        header.buildScreen(builder);
		        		 	 
        final Preference langPref = new Preference("KEY_TRANSLATIONS");
        langPref.titleRes = R.string.translations;
        langPref.clickListener = (pref, holder) -> {
            final View view = holder.itemView;
            // build the intent
            Context context = this.context;
            String url = context.getString(R.string.url_translations);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ContextExtKt.prepareLaunchIntent(intent, false, 1, view);

            // set up the animation
            Bundle options = ActivityOptionsHelper.INSTANCE.makeOptions(view);
            if (options == null) {
                options = ActivityOptionsHelper.INSTANCE.defaultOptions(context);
            }

            // start activity
            try {
                context.startActivity(intent, options);
            }
            catch (ActivityNotFoundException e) {
                ContextExtKt.showToast(context, R.string.no_activity_hint, context, 0);
            }
            catch (Exception e) {
                ContextExtKt.showError(context, R.string.err_generic, context, 0, e, null);
            }

            // This is logged after the launch attempt, as in the app-info entry.
            Analytics.logEvent(host.analytics, "pref_translations", null, 2);
            return false;
        };

        builder.addPreference(langPref);
		
		// The built screen is added to the parent and also returned to the caller.
		PreferenceScreen screen = builder.build();
        parentBuilder.addPreference(screen);
		return screen;
	 }
	
	@Override
	public String getScreenKey() {
		// The screen key is a different string from the preference key passed to super.
		return "pref_screen_advanced";
	}
}

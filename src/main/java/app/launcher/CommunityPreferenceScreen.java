/*
 * Builds the launcher's community settings page as a nested preference screen. Its entries open
 * web pages, a share sheet, a store page through host.rateAppHelper, a mail composer, the credits
 * page or a press-kit page. buildScreen fills a child builder with entries, each with its own
 * click listener, then builds it, attaches it to the caller's parent builder and returns it. The
 * Discord, rate and mail entries depend on Boolean flags read from host.preferenceStore only while
 * the screen is built, so a flag change shows up only after a rebuild. Every listener logs its own
 * analytics event through host.analytics.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import dralalio.launcher.core.LauncherApplication;

import java.util.Objects;

public final class CommunityPreferenceScreen extends BasePreference {
    @Override
    public String getScreenKey() {
        // This key is a different string from the "KEY_SCREEN_COMMUNITY" key handed to the super
        // constructor, which is the one buildScreen passes to the nested builder as key.
        return "pref_screen_community";
    }
    
    public CommunityPreferenceScreen(ActionHost actionHost) {
        super(actionHost, "KEY_SCREEN_COMMUNITY");
    }
    
    @Override
    public PreferenceScreen buildScreen(PreferenceScreen.Builder parent) {
    
        // Child entries go into a nested builder. The finished screen is then attached to the
        // caller's parent at the end.
        PreferenceScreen.Builder builder = new PreferenceScreen.Builder(parent.context, key);
        builder.titleRes = R.string.community;
        builder.iconRes = R.drawable.ic_people;
        // Starts false and becomes true only in the else branch further down, so it alone decides
        // whether the rate entry is added.
        boolean addRate = false;
        builder.divider = false;
    
        // Each optional entry is hidden only when its flag is explicitly false
        Boolean show = host.preferenceStore.getBoolean("show_discord_community");
        // By this test the Discord entry is added unless the flag is Boolean.TRUE. A null (unset)
        // value is treated like false, so the entry shows by default.
        if(!Boolean.TRUE.equals(show)) {
            Preference discord = new Preference("KEY_DISCORD");
            discord.titleRes = R.string.discord;
            discord.summaryRes = R.string.discord_summary;
            discord.iconRes = R.drawable.ic_discord;

            // The clicked row's itemView serves as the anchor for both the launch intent and the
            // activity options. Twitter, Telegram and Reddit repeat this same sequence, differing
            // only in URL resource and event name.
            discord.clickListener = (preference, holder) -> {
                View anchor = holder.itemView;
                Context context = this.context;
                
                String address = context.getString(R.string.discord_url);
                Uri uri = Uri.parse(address);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ContextExtKt.prepareLaunchIntent(intent, false, 1, anchor);
    
                ActivityOptionsHelper helper = ActivityOptionsHelper.INSTANCE;
                Bundle options = helper.makeOptions(anchor);
                // Falls back to the context's default options when none can be built from the
                // anchor view, so startActivity always receives a Bundle from the helper.
                if(options == null) options = helper.defaultOptions(context);
                
                try {
                    context.startActivity(intent, options);
                }
                catch(ActivityNotFoundException e) {
                    // Reached when no installed app handles ACTION_VIEW for the URL. This catch
                    // must stay ahead of the general Exception catch, because Java rejects a
                    // subclass catch placed after its superclass.
                    ContextExtKt.showToast(context, R.string.cant_resolve_browser, context, 0);
                }
                catch(Exception e) {
                    // Any other failure thrown by startActivity is shown through showError
                    // together with the exception, instead of leaving the listener.
                    ContextExtKt.showError(context, R.string.cant_open_browser, context, 0, e, null);
                }
    
                // Sits after the try block, so the event is logged whether the launch succeeded,
                // was unresolved or failed.
                Analytics.logEvent(host.analytics, "pref_discord", null, 2);
                return false;
            };
            builder.addPreference(discord);
        }
    
        // Twitter, Medium, Telegram, Reddit, share, credits and press kit are added
        // unconditionally, in this order, between the optional entries.
        Preference twitter = new Preference("KEY_TWITTER");
        twitter.titleRes = R.string.twitter;
        twitter.summaryRes = R.string.twitter_summary;
        twitter.iconRes = R.drawable.ic_twitter;
        twitter.clickListener = (preference, holder) -> {
            View anchor = holder.itemView;
            Context context = this.context;
        
            String address = context.getString(R.string.twitter_url);
            Uri uri = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ContextExtKt.prepareLaunchIntent(intent, false, 1, anchor);
        
            ActivityOptionsHelper helper = ActivityOptionsHelper.INSTANCE;
            Bundle options = helper.makeOptions(anchor);
            if(options == null) options = helper.defaultOptions(context);
        
            try {
                context.startActivity(intent, options);
            }
            catch(ActivityNotFoundException e) {
                ContextExtKt.showToast(context, R.string.cant_resolve_browser, context, 0);
            }
            catch(Exception e) {
                ContextExtKt.showError(context, R.string.cant_open_browser, context, 0, e, null);
            }
    
            Analytics.logEvent(host.analytics, "pref_twitter", null, 2);
            return false;
        };
        builder.addPreference(twitter);
    
    
        Preference medium = new Preference("KEY_MEDIUM");
        medium.titleRes = R.string.medium;
        medium.summaryRes = R.string.medium_summary;
        medium.iconRes = R.drawable.ic_medium;
        medium.clickListener = (preference, holder) -> {
            Context context = this.context;
            // Medium goes through UrlOpener.openUrl instead of the inline intent sequence, so it
            // builds no anchor-based options and leaves failure handling to UrlOpener.
            UrlOpener.openUrl(context, context.getString(R.string.medium_url));
        
            Analytics.logEvent(host.analytics, "pref_medium", null, 2);
            return false;
        };
        builder.addPreference(medium);
    
        Preference telegram = new Preference("KEY_TELEGRAM");
        telegram.titleRes = R.string.telegram;
        telegram.summaryRes = R.string.telegram_summary;
        telegram.iconRes = R.drawable.ic_telegram;
        telegram.clickListener = (preference, holder) -> {
            View anchor = holder.itemView;
            Context context = this.context;
        
            String address = context.getString(R.string.telegram_channel_url);
            Uri uri = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ContextExtKt.prepareLaunchIntent(intent, false, 1, anchor);
        
            ActivityOptionsHelper helper = ActivityOptionsHelper.INSTANCE;
            Bundle options = helper.makeOptions(anchor);
            if(options == null) options = helper.defaultOptions(context);
        
            try {
                context.startActivity(intent, options);
            }
            catch(ActivityNotFoundException e) {
                ContextExtKt.showToast(context, R.string.cant_resolve_browser, context, 0);
            }
            catch(Exception e) {
                ContextExtKt.showError(context, R.string.cant_open_browser, context, 0, e, null);
            }
    
            Analytics.logEvent(host.analytics, "pref_telegram", null, 2);
            return false;
        };
        builder.addPreference(telegram);
    
        Preference reddit = new Preference("KEY_REDDIT");
        reddit.titleRes = R.string.reddit;
        reddit.summaryRes = R.string.reddit_summary;
        reddit.iconRes = R.drawable.ic_reddit;
        reddit.clickListener = (preference, holder) -> {
            View anchor = holder.itemView;
            Context context = this.context;
        
            String address = context.getString(R.string.reddit_community_url);
            Uri uri = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ContextExtKt.prepareLaunchIntent(intent, false, 1, anchor);
        
            ActivityOptionsHelper helper = ActivityOptionsHelper.INSTANCE;
            Bundle options = helper.makeOptions(anchor);
            if(options == null) options = helper.defaultOptions(context);
        
            try {
                context.startActivity(intent, options);
            }
            catch(ActivityNotFoundException e) {
                ContextExtKt.showToast(context, R.string.cant_resolve_browser, context, 0);
            }
            catch(Exception e) {
                ContextExtKt.showError(context, R.string.cant_open_browser, context, 0, e, null);
            }
        
            Analytics.logEvent(host.analytics, "pref_reddit", null, 2);
            return false;
        };
        builder.addPreference(reddit);
    
        Preference share = new Preference("KEY_SHARE_APP");
        // The title is resolved to a String once at build time instead of being set through
        // titleRes. The share entry has no summary.
        share.title = context.getString(R.string.share_app);
        share.iconRes = R.drawable.ic_share;

        share.clickListener = (preference, holder) -> {
            Context context = this.context;
            
            String subject = context.getString(R.string.app_name);
            String url = context.getString(R.string.play_store_url);
    
            // Plain-text share: the app name is the subject, and the body is share_url_extra_text
            // formatted with the app name and the store URL as its two arguments.
            Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_url_extra_text, subject, url));
            
            try {
                // FLAG_ACTIVITY_CLEAR_TASK only has an effect together with
                // FLAG_ACTIVITY_NEW_TASK, so the two are set together. The chooser gets the
                // default options, not anchor-based ones.
                Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_app))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                context.startActivity(chooser, ActivityOptionsHelper.INSTANCE.defaultOptions(context));
            }
            catch(ActivityNotFoundException e) {
                // Only ActivityNotFoundException is handled here, and any other exception from
                // startActivity leaves the listener. The toast reuses the cant_open_browser
                // message, and the exception also goes to ErrorLogger.
                Toast.makeText(context, context.getString(R.string.cant_open_browser), Toast.LENGTH_SHORT).show();
                ErrorLogger.log(e, null, 2);
            }
    
            Analytics.logEvent(host.analytics, "pref_share", null, 2);
            return false;
        };
        builder.addPreference(share);

        Boolean showRateButton = host.preferenceStore.getBoolean("show_rate_button");
        // By this test the rate entry is added only when show_rate_button is false or unset. The
        // TRUE branch leaves addRate false.
        if(Boolean.TRUE.equals(showRateButton)) {
            Objects.requireNonNull(LauncherApplication.Companion);
            boolean enableAds = LauncherApplication.ENABLE_ADS;
        } else {
            addRate = true;
        }
        if(addRate) {
            Preference rate = new Preference("KEY_RATE");
            rate.title = context.getString(R.string.rate_app);
            rate.iconRes = R.drawable.ic_star;

            rate.clickListener = (preference, holder) -> {
                View anchor = holder.itemView;
                // openStorePage reports through its boolean result whether the store page could be
                // opened. A false result shows the same cant_resolve_browser toast used by the
                // link entries.
                if(!host.rateAppHelper.openStorePage(anchor)) {
                    Context context = this.context;
                    ContextExtKt.showToast(context, R.string.cant_resolve_browser, context, 0);
                }

                Analytics.logEvent(host.analytics, "pref_rate", null, 2);
                return false;
            };
            builder.addPreference(rate);
        }
    
        Boolean showContactViaMailButton = host.preferenceStore.getBoolean("show_contact_via_mail_button");
        // Same rule as the Discord flag: the mail entry is omitted only when the stored value is
        // Boolean.TRUE.
        if(!Boolean.TRUE.equals(showContactViaMailButton)) {
            Preference mail = new Preference("KEY_CONTACT_VIA_MAIL");
            mail.title = context.getString(R.string.contact_via_mail);
            mail.iconRes = R.drawable.ic_mail;
            mail.clickListener = (preference, holder) -> {
                MailComposer composer = MailComposer.instance;
                Context c = context;
            
                // The feedback label is formatted with the literal "1.2.4" as its argument, and
                // compose then receives an empty string and null for its remaining parameters.
                String label = c.getString(R.string.feedback_mail_label, "1.2.4");
                composer.compose(c, label, "", null);
            
                Analytics.logEvent(host.analytics, "pref_contact_via_mail", null, 2);
                return false;
            };
            builder.addPreference(mail);
        }
    
        Preference credits = new Preference("KEY_CREDITS");
        credits.title = context.getString(R.string.credits);
        credits.iconRes = R.drawable.ic_verified;

        credits.clickListener = (preference, holder) -> {
            // Unlike the other entries, this one logs before acting. It then opens a new
            // CreditsPage through host.navigator and calls refresh() after the navigation request.
            Analytics.logEvent(host.analytics, "pref_credits", null, 2);
            ActionHost actionHost = host;
            actionHost.navigator.openPage(new CreditsPage(actionHost));
            refresh();
            return false;
        };
        builder.addPreference(credits);

        Preference pressKit = new Preference("KEY_PRESS_KIT");
        pressKit.title = context.getString(R.string.press_kit);
        pressKit.iconRes = R.drawable.ic_description;

        pressKit.clickListener = (preference, holder) -> {
            // The press-kit address is a literal in code, while the other link entries read their
            // URLs from string resources.
            UrlOpener.openUrl(context, "https://help.app.example/article/83-press-kit");
            Analytics.logEvent(host.analytics, "pref_press_kit", null, 2);
            return false;
        };
        builder.addPreference(pressKit);

        // Builds only after every entry has been added. The same instance is attached to the
        // parent and returned, so the caller and the parent share one screen object.
        PreferenceScreen screen = builder.build();
        parent.addPreference(screen);
        return screen;
    }
}

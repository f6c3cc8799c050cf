/*
 * Decides when the launcher should show prompts: an update notice, a request to become the default
 * home app, and changelog entries newer than the last one the user saw. The class registers itself
 * with the lifecycle callbacks and the remote preferences, and each prompt is offered through
 * eventBus.subscribe with a rule that answers shouldShow and builds an ActionItem through
 * createItem. onTick re-runs the update and default-home checks at most once a day. The stored
 * changelog version code links showPendingChangelog, ChangelogEntry and saveChangelogVersion, and
 * the constant 464 is both their default and a value meaning nothing is pending.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.model.HomeActivityLifecycleCallbacks;
import dralalio.launcher.util.SwitchCaseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LauncherPrompt implements PromptRule, TickListener, StateListener {
    public static final Companion Companion = new Companion(null);

    public final ActionHost host;
    public final Context context;
    public final EventBus eventBus;
    public final AppPreferences prefs;

    /**
     * Cached result of isUpdateRequired, refreshed by onTick and refreshUpdateState and read by
     * showUpdateDialog.
     */
    public boolean updateRequired = false;
    /**
     * Wall-clock time of the last daily check; it starts at 0, so the first tick always runs the
     * check.
     */
    public long lastCheckTime = 0;

    public LauncherPrompt(ActionHost host) {
        this.host = host;
        this.context = host.context;
        this.eventBus = host.eventBus;
        this.prefs = host.remoteConfig;

        HomeActivityLifecycleCallbacks callbacks = host.application.callbacks;

        // The contains check keeps this object from being added twice to the lifecycle listener
        // list.
        if (!callbacks.listeners.contains(this)) {
            callbacks.listeners.add(this);
        }

        prefs.changeListeners.add(this);

        boolean isDebug = LauncherApplication.isDebug;

        // Runs last, after host and preferences are stored, because it reads host.preferences and
        // may call back into this object.
        showPendingChangelog();
    }

    /**
     * Handles only UPDATE_LAUNCHER and SET_DEFAULT_LAUNCHER; any other event throws
     * SwitchCaseException.
     */
    @Override
    public boolean shouldShow(LauncherEvent event) {
        switch (event) {
            case UPDATE_LAUNCHER:
                return isUpdateRequired();
            case SET_DEFAULT_LAUNCHER: {
                Intent startIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
                // Resolves the HOME intent to find which activity the system would start as the
                // home screen.
                ResolveInfo resolveInfo = host.context.getPackageManager().resolveActivity(startIntent, 0);

                boolean isDefault;
                try {
                    isDefault = (resolveInfo != null ? resolveInfo.activityInfo : null) != null
                            && kotlin.jvm.internal.Intrinsics.areEqual(host.context.getPackageName(), resolveInfo.activityInfo.packageName);
                } catch (Exception e) {
                    AppUtilsKt.reportError(e, null, 1);
                    // If the lookup throws, the app is treated as already default, so the prompt
                    // is suppressed instead of shown on a failed check.
                    isDefault = true;
                }

                // The prompt shows only when the app is not default and the user has not set the
                // suppress flag.
                boolean showPrompt = !isDefault && !host.preferences
                        .getBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", false);

                return showPrompt;
            }
            default:
                throw new SwitchCaseException(event);
        }
    }

    /**
     * Builds the prompt item for each event; as in shouldShow, any other event throws.
     */
    @Override
    public ActionItem createItem(LauncherEvent event, ActionItem.ItemContext context) {
        switch (event) {
            case UPDATE_LAUNCHER:
                return new ActionItem(context, R.string.dialog_title_update_available, null,
                        R.string.dialog_action_download_update, null, R.drawable.dialog_badge_warning, null,
                        0, (builder, view) -> {
                    openDownloadLink(view); return Unit.INSTANCE; }, 212);
            case SET_DEFAULT_LAUNCHER: {
                final class SetDefaultLauncherAction extends kotlin.jvm.internal.Lambda implements Function2 {
                    @Override
                    public Object invoke(Object itemObject, Object viewObject) {
                        ActionItem item = (ActionItem) itemObject;
                        View view = (View) viewObject;
                        StoreHelper store = StoreHelper.INSTANCE;

                        // The home settings screen opens only if the app is still not the default
                        // home, checked again at tap time.
                        if (!store.isDefaultHome(LauncherPrompt.this.context)) {
                            ActionHost scope = context.host;
                            store.openHomeSettings(LauncherPrompt.this.context, view);

                            // Starts a background task that receives this action, the item and the
                            // scope after the settings screen opens.
                            CoroutineHelper.launch(scope, null, 0, new RecheckDefaultLauncherTask(this, item, scope, null), 3, null);
                        }

                        return Unit.INSTANCE;
                    }

                    public SetDefaultLauncherAction() {
                        super(2);
                    }
                }

                // True when less than one day (86,400,000 ms) has passed since first start. With
                // no stored start time the default is now, so the gap is about 0 and the restart
                // title is used; a start two days ago gives 172,800,000 and the configure-home
                // title.
                boolean earlyTermination = System.currentTimeMillis() - host.preferences
                        .getLong("dralalio.launcher.key.FIRST_START_TIME", System.currentTimeMillis()) < 86400000L;
                return new ActionItem(context, earlyTermination ? R.string.dialog_action_restart_app_title
                        : R.string.dialog_action_configure_home, null, R.string.action_change_launcher, null, R.drawable.dialog_badge_crown, null,
                        0, new SetDefaultLauncherAction(), 212);
            }

            default:
                throw new SwitchCaseException(event);
        }
    }

    /**
     * Throttles both checks to once per day. For example, with lastCheckTime at 1,000 the next
     * check runs only once now passes 86,401,000.
     */
    @Override
    public void onTick(long elapsed) {
        long now = System.currentTimeMillis();

        if (now > lastCheckTime + 86400000L) {
            lastCheckTime = now;

            updateRequired = isUpdateRequired();
            if (updateRequired) {
                // Only subscribes for the update prompt when one is required, but the
                // default-launcher prompt is requested on every daily check.
                eventBus.subscribe(LauncherEvent.UPDATE_LAUNCHER, this);
            }

            requestDefaultLauncher();
        }
    }

    @Override
    public void onStop() {}

    /**
     * Unlike onTick, subscribes for UPDATE_LAUNCHER whatever the result; shouldShow then decides
     * whether it appears.
     */
    @Override
    public void refreshUpdateState() {
        updateRequired = isUpdateRequired();
        eventBus.subscribe(LauncherEvent.UPDATE_LAUNCHER, this);
    }

    /**
     * Returns true if the update dialog was shown; it relies on the cached flag, not a fresh
     * isUpdateRequired call.
     */
    public final boolean showUpdateDialog() {
        if (!updateRequired) {
            return false;
        }

        host.dialogManager.show(UpdateDialogSetup.INSTANCE);

        return true;
    }

    public final void requestDefaultLauncher() {
        eventBus.subscribe(LauncherEvent.SET_DEFAULT_LAUNCHER, this);
    }

    public final void saveChangelogVersion(int verCode) {
        SharedPreferences.Editor editor = host.preferences.edit();
        editor.putInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", verCode);
        editor.apply();
    }

    /**
     * Falls back to the remote download link, or a built-in link if that is null, only when
     * openInPlayStore returns false.
     */
    public final void openDownloadLink(View anchor) {
        if (!openInPlayStore(anchor)) {
            String link = host.remoteConfig.getString("external_download_link");
            if (link == null) link = "https://downloads.example/releases";
            UrlOpener.openUrl(host.context, link);
        }
    }

    public final boolean openInPlayStore(View anchor) {
        Intent intent = AppUtilsKt.createPlayStoreIntent(context, "dralalio.launcher");
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo app : packageManager.queryIntentActivities(intent, 0)) {
            // Picks the first resolved activity whose package is the Play Store and pins the
            // intent to that component.
            if (kotlin.jvm.internal.Intrinsics.areEqual(app.activityInfo.applicationInfo.packageName, "com.android.vending")) {
                ComponentName componentName = new ComponentName(app.activityInfo.applicationInfo.packageName, app.activityInfo.name);
                intent.setComponent(componentName);
                AppUtilsKt.addNewTaskFlagsDefault(intent, false, 1);
                intent.setSourceBounds(anchor != null ? AppUtilsKt.getScreenBounds(anchor) : null);

                ActivityOptionsHelper optionsHelper = ActivityOptionsHelper.INSTANCE;
                Bundle options = optionsHelper.makeOptions(anchor);
                // Uses the anchor-based launch options when available, else the context's default
                // options.
                if (options == null) options = optionsHelper.defaultOptions(context);

                try {
                    context.startActivity(intent, options);
                } catch (ActivityNotFoundException e) {
                    ContextExtKt.showToast(context, R.string.no_webbrowser_found, context, 0);
                } catch (Exception e) {
                    ContextExtKt.showError(context, R.string.app_internal_error_info, context, 0, e, null);
                }
                // Returns true once a Play Store match is found, even if starting it failed and a
                // toast or error was shown, so the web fallback is skipped.
                return true;
            }
        }
        // No Play Store activity resolved the intent.
        return false;
    }

    /**
     * Queues the oldest changelog entry that is newer than the stored version and whose condition
     * holds for host.
     */
    public final void showPendingChangelog() {
        int shownVer = host.preferences.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 464);
        // A stored value of 464, including the default when nothing is stored, means no changelog
        // is pending.
        if (shownVer == 464) return;

        List<ChangelogEntry> available = kotlin.collections.CollectionsKt.listOf(
                new ChangelogEntry(450, LegacyChangelogCondition.INSTANCE, new LegacyChangelogAction(this)),
                new ChangelogEntry(460, ModernChangelogCondition.INSTANCE, new ModernChangelogAction(this))
        );

        ArrayList<ChangelogEntry> pending = new ArrayList<>();
        // With a stored 440 and both conditions true, pending holds 450 and 460; with a stored 455
        // only 460 remains.
        for (ChangelogEntry entry : available) {
            if (entry.versionCode > shownVer && entry.condition.invoke(host).booleanValue()) {
                pending.add(entry);
            }
        }

        // Finds the lowest versionCode; the strict comparison keeps the first entry on ties, so
        // from 450 and 460 the result is 450.
        Iterator<ChangelogEntry> iterator = pending.iterator();
        ChangelogEntry candidate = null;
        if (iterator.hasNext()) {
            candidate = iterator.next();
            if (iterator.hasNext()) {
                int minVersion = candidate.versionCode;

                do {
                    ChangelogEntry entry = iterator.next();
                    int version = entry.versionCode;
                    if (minVersion > version) {
                        candidate = entry;
                        minVersion = version;
                    }
                } while(iterator.hasNext());
            }
        }

        ChangelogEntry oldest = candidate;

        if (oldest == null) {
            // Stores 464 when nothing qualifies, so later calls return early at the first check.
            saveChangelogVersion(464);
        } else {
            host.eventBus.subscribe(LauncherEvent.CHANGELOG, oldest);
        }
    }

    /**
     * A single changelog prompt, shown while its condition holds and its versionCode exceeds the
     * stored version code.
     */
    public final class ChangelogEntry implements PromptRule {
        public final int versionCode;
        public final Function1<ActionHost, Boolean> condition;
        public final Function2<ChangelogEntry, ActionItem.ItemContext, ActionItem> createAction;

        public ChangelogEntry(int versionCode, Function1<? super ActionHost, Boolean> condition, Function2<? super ChangelogEntry, ? super ActionItem.ItemContext, ActionItem> createItemAction) {
            this.condition = (Function1<ActionHost, Boolean>) condition;
            this.createAction = (Function2<ChangelogEntry, ActionItem.ItemContext, ActionItem>) createItemAction;

            this.versionCode = versionCode;
        }

        @Override
        public boolean shouldShow(LauncherEvent event) {
            if (event != LauncherEvent.CHANGELOG) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Re-reads the stored version on each call, so once acceptChangelog saves this entry's
            // code, the entry stops showing.
            return (Boolean)this.condition.invoke(host) &&
                    this.versionCode > host.preferences.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 464);
        }

        @Override
        public ActionItem createItem(LauncherEvent event, ActionItem.ItemContext context) {
            if (event != LauncherEvent.CHANGELOG) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            return this.createAction.invoke(this, context);
        }

        /**
         * Records this entry as seen, passes it to eventBus.subscribe again, then queues the next
         * newer entry, if any, through showPendingChangelog.
         */
        public final void acceptChangelog(boolean accepted) {
            saveChangelogVersion(versionCode);

            host.eventBus.subscribe(LauncherEvent.CHANGELOG, this);
            showPendingChangelog();

            // On acceptance, about half of calls register a one-off listener for a later snackbar.
            if (accepted && Math.random() < 0.5D) {
                final class OnRequestReviewListener implements TickListener {
                    OnRequestReviewListener() {}

                    @Override
                    public void onTick(long elapsed) {
                        SnackbarHelper.show(host.rootView, null, false, 3);
                        // Removes itself after its first tick, so the snackbar appears only once.
                        host.application.callbacks.listeners.remove(this);
                    }

                    @Override
                    public void onStop() {}
                }

                TickListener listener = new OnRequestReviewListener();

                HomeActivityLifecycleCallbacks callbacks = host.application.callbacks;
                if (!callbacks.listeners.contains(listener)) {
                    callbacks.listeners.add(listener);
                }

            }
        }
    }

    /**
     * Checks run in order: a fixed time cutoff, then the remote min_version (or a second cutoff
     * when it is absent), then the blacklist.
     */
    public final boolean isUpdateRequired() {
        boolean isDebug = LauncherApplication.isDebug;

        long now = System.currentTimeMillis();

        if (now > 1637440386813L) return true;

        Long minVer = prefs.getLongOrNull("min_version");
        if (minVer == null) {
            if (now > 1629664386813L) return true;
        } else {
            // For example, a min_version of 470 requires an update; 460 falls through to the
            // blacklist check.
            if (464 < minVer) return true;
        }

        // A missing or empty blacklist means no update is required.
        List<Integer> blacklist = prefs.getIntList("blacklisted_versions", null);
        if (blacklist == null || blacklist.isEmpty()) return false;

        return blacklist.contains(464);
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}

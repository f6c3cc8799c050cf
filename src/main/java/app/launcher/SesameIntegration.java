/*
 * Connects the launcher to the Sesame edge app only while three things hold: the edge package is
 * installed, pro is unlocked and the permission-seen preference is set. Package install and
 * uninstall, lifecycle starts and the prompt helpers all lead to updateConnection, which calls
 * SesameFrontend.init or disconnect only when the wanted state changes. The frontend's onConnect
 * and onDisconnect callbacks then track the live link. The same conditions decide whether the
 * promotion or the permission prompt is offered and what the promotion dialog shows, while
 * frontend shortcuts are wrapped as items in an LRU cache that certain preference changes clear.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.util.LruCache;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.util.SwitchCaseException;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import ninja.sesame.lib.bridge.v1.SesameFrontend;
import ninja.sesame.lib.bridge.v1.SesameInitOnComplete;
import ninja.sesame.lib.bridge.v1.SesameShortcut;

public final class SesameIntegration implements SesameInitOnComplete, DialogHost.Listener, PromptRule, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final Companion Companion = new Companion(null);
    public final ActionHost app;
    public final Context context;
    public final PackageWatcher.AppSetting edgeSetting;
    /**
     * Built by CacheFactory the first time getShortcutCache is called, whether for a lookup or an
     * eviction.
     */
    public final kotlin.Lazy shortcutCacheLazy;
    /**
     * Reads app.appRepository only when the first new shortcut item is created, not during
     * construction.
     */
    public final kotlin.Lazy appRepoLazy;
    /**
     * incrementAndGet makes the first created item number 1, the next 2, and so on; items
     * recreated after eviction get new numbers.
     */
    public final AtomicInteger nextShortcutId;
    /**
     * Set and cleared only by the frontend's onConnect and onDisconnect callbacks.
     */
    public boolean connected;
    /**
     * The connection state last requested from SesameFrontend; updateConnection compares against
     * it so that init or disconnect runs once per change.
     */
    public boolean integrationActive;
    public SesameIntegration(ActionHost appComponents, PackageWatcher packageWatcher) {
        this.app = appComponents;
        this.context = appComponents.context;
        this.edgeSetting = new PackageWatcher.AppSetting("ninja.sesame.app.edge") {

            @Override
            public void onInstalled() {
                // The flag is set before updateConnection so that the new install counts toward
                // the connect conditions; the two subscriptions let the promotion and the
                // permission prompt be offered again.
                this.installed = true;
                SesameIntegration.this.updateConnection();
                SesameIntegration.showProPromotion(SesameIntegration.this);
                SesameIntegration.promptSesamePermission(SesameIntegration.this);
            }

            @Override
            public void onUninstalled() {
                this.installed = false;
                // Resetting both flags means a later reinstall starts with the permission unseen
                // and the promotion undismissed; the checks skip writing a value that is already
                // false.
                if (SesameIntegration.this.isPermissionSeen()) {
                    SesameIntegration.setPermissionSeen(SesameIntegration.this, false);
                }
                if (SesameIntegration.this.app.preferences.getBoolean("dralalio.launcher.key.SESAME_PROMOTION_DISMISSED", false)) {
                    ContextExtKt.putBoolean(SesameIntegration.this.app.preferences, "dralalio.launcher.key.SESAME_PROMOTION_DISMISSED", false);
                }
                // With installed now false, this disconnects if a connection had been requested.
                SesameIntegration.this.updateConnection();
                SesameIntegration.showProPromotion(SesameIntegration.this);
                SesameIntegration.promptSesamePermission(SesameIntegration.this);
            }
        };
        this.shortcutCacheLazy = kotlin.LazyKt.lazy(CacheFactory.INSTANCE);
        final class AppRepoSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public Object invoke() {
                return SesameIntegration.this.app.appRepository;
            }

            public AppRepoSupplier() {
                super(0);
            }
        }
        this.appRepoLazy = kotlin.LazyKt.lazy(new AppRepoSupplier());
        this.nextShortcutId = new AtomicInteger(0);
        // The three registrations come after every field is assigned.
        DialogHost.addListener(appComponents.dialogHost, this, false, 2);
        packageWatcher.register(this.edgeSetting);
        appComponents.preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * This preference write also reaches onSharedPreferenceChanged, which does nothing for this
     * key.
     */
    public static final void setPermissionSeen(SesameIntegration integration, boolean seen) {
        ContextExtKt.putBoolean(integration.app.preferences, "dralalio.launcher.key.SESAME_PERMISSION_SEEN", seen);
    }

    /**
     * Registers this object on the event bus for the permission prompt event; shouldShow and
     * createItem handle that event type.
     */
    public static final void promptSesamePermission(SesameIntegration integration) {
        integration.app.eventBus.subscribe(LauncherEvent.SESAME_PERMISSION_PROMPT, integration);
    }

    public static final void showProPromotion(SesameIntegration integration) {
        integration.app.eventBus.subscribe(LauncherEvent.SESAME_PRO_PROMOTION, integration);
    }


    /**
     * Ordinal 11 is shown only when the edge app is installed, the permission is unseen and pro is
     * unlocked. Ordinal 10 is shown only when the app is installed, the promotion is undismissed
     * and pro is still locked. Any other ordinal throws. For example, installed with pro unlocked
     * gives true for 11 until the permission is marked seen, and false for 10.
     */
    @Override
    public boolean shouldShow(LauncherEvent launcherEvent) {
        boolean shown = false;
        int ordinal = launcherEvent.ordinal();
        if (ordinal != 10) {
            if (ordinal != 11) {
                throw new SwitchCaseException(launcherEvent);
            } else if (!this.edgeSetting.installed || isPermissionSeen() || !this.app.dialogHost.getState().proUnlocked) {
                return false;
            }
        } else if (!this.edgeSetting.installed || this.app.preferences.getBoolean("dralalio.launcher.key.SESAME_PROMOTION_DISMISSED", false) || this.app.dialogHost.getState().proUnlocked) {
            return false;
        }
        shown = true;
        return shown;
    }

    /**
     * Needs the live connection and pro state from isIntegrationActive, plus the frontend's own
     * integration state for this context.
     */
    public final boolean isSesameReady() {
        return isIntegrationActive() && SesameFrontend.getIntegrationState(this.context);
    }

    /**
     * proUnlocked and isIntegrationPromptNeeded are read before the callback is handed to the
     * dialog manager, and the callback builds the dialog from those captured values.
     */
    public final void showSesamePromotionDialog(final boolean showInstructions, final WeakReference<ComposeScope> ownerRef) {
        final boolean isIntegrationPromptNeeded = isIntegrationPromptNeeded();
        final Context context = this.context;
        final boolean proUnlocked = this.app.dialogHost.getState().proUnlocked;
        final class PromptContentCallback extends kotlin.jvm.internal.Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                ConfirmationDialog.Builder dialogBuilder = (ConfirmationDialog.Builder) o;
                dialogBuilder.setTitle(R.string.launcher_feature_sesame_title);
                Context dialogContext = context;
                dialogBuilder.iconDrawable = dialogContext.getDrawable(R.drawable.ic_sesame_24px);
                // With the edge app installed, the message is the feature header plus a clickable
                // learn-more link, and pro users asking for instructions also get the two
                // instruction texts naming the setting.
                if (SesameIntegration.this.edgeSetting.installed) {
                    CharSequence text = context.getText(R.string.sesame_launcher_features_header);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(text);
                    spannableStringBuilder.append('\n');
                    AppUtilsKt.appendClickableSpan(spannableStringBuilder, context, R.string.dialog_button_learn_more, null, new UrlOpener(context, "https://help.app.example/article/20-sesame-integration"), 4);
                    if (proUnlocked && showInstructions) {
                        spannableStringBuilder.append('\n');
                        spannableStringBuilder.append(context.getText(R.string.sesame_launcher_features_instructions));
                        spannableStringBuilder.append(' ');
                        Context ctx = context;
                        spannableStringBuilder.append(ctx.getString(R.string.sesame_launcher_features_instructions_2, ctx.getString(R.string.sesame_setting_name)));
                    }
                    dialogBuilder.messageText = spannableStringBuilder;
                    dialogBuilder.checked = true;
                    // Pro users get a dismiss button when the integration prompt is needed, and
                    // otherwise a disable button tied to the settings action; without pro, the
                    // builder takes its state from the dialog host.
                    if (proUnlocked) {
                        if (isIntegrationPromptNeeded) {
                            ConfirmationDialog.Builder.setButtonResources(dialogBuilder, R.string.sesame_integration_dismiss, 0, 0, null, 14);
                        } else {
                            ConfirmationDialog.Builder.setButtonResources(dialogBuilder, R.string.sesame_launcher_features_disable, 0, 0, new SesameSettingsButtonAction(SesameIntegration.this), 6);
                        }
                    } else {
                        dialogBuilder.applyDialogState(SesameIntegration.this.app.dialogHost, false);
                    }
                } else {
                    // Without the edge app, only the header and a learn-more button are shown.
                    ConfirmationDialog.Builder.setMessageResource(dialogBuilder, R.string.sesame_launcher_features_header, false, 2);
                    ConfirmationDialog.Builder.setButtonResources(dialogBuilder, R.string.dialog_button_learn_more, 0, 0, new LearnMoreButtonAction(SesameIntegration.this), 6);
                }
                // The content line switches between the prompt and enable texts using the same
                // captured flag.
                if (isIntegrationPromptNeeded) {
                    dialogBuilder.setContent(R.string.sesame_integration_prompt, new IntegrationPromptAction(SesameIntegration.this));
                } else {
                    dialogBuilder.setContent(R.string.sesame_integration_enable, new IntegrationEnableAction(SesameIntegration.this));
                }
                return Unit.INSTANCE;
            }

            public PromptContentCallback() {
                super(1);
            }
        }
        this.app.dialogManager.show(new PromptContentCallback());
    }

    /**
     * True only when a connection was requested, pro is unlocked and the frontend reports its
     * integration state for this context.
     */
    public final boolean isIntegrationPromptNeeded() {
        return this.integrationActive && this.app.dialogHost.getState().proUnlocked && SesameFrontend.getIntegrationState(this.context);
    }

    /**
     * Returns null for a shortcut without an id; otherwise one item is kept per id until eviction.
     * For example, ids a, b, a give items 1, 2 and then the cached item 1.
     */
    public final SesameShortcutItem getOrCreateShortcut(SesameShortcut sesameShortcut) {
        String id = sesameShortcut.id;
        if (id == null) {
            return null;
        }
        SesameShortcutItem cached = (SesameShortcutItem) getShortcutCache().get(id);
        if (cached != null) {
            return cached;
        }
        SesameShortcutItem created = new SesameShortcutItem(this.app, sesameShortcut, this.nextShortcutId.incrementAndGet(), (AppRepository) this.appRepoLazy.getValue());
        getShortcutCache().put(sesameShortcut.id, created);
        return created;
    }

    @Override
    public ActionItem createItem(LauncherEvent launcherEvent, ActionItem.ItemContext owner) {
        // Tapping the item opens the promotion dialog with instructions.
        final class PromptActionCallback extends kotlin.jvm.internal.Lambda implements Function2 {
            @Override
            public Object invoke(Object item, Object view) {
                SesameIntegration.this.showSesamePromotionDialog(true, null);
                return Unit.INSTANCE;
            }

            public PromptActionCallback() {
                super(2);
            }
        }
        // Ordinal 10 gets the promotion text and 11 the permission prompt text, matching
        // shouldShow; any other ordinal throws.
        int ordinal = launcherEvent.ordinal();
        int textRes;
        if (ordinal != 10) {
            if (ordinal != 11) {
                throw new SwitchCaseException(launcherEvent);
            }
            textRes = R.string.sesame_permission_prompt;
        } else {
            textRes = R.string.sesame_pro_promotion;
        }
        return new ActionItem(owner, textRes, null, R.string.onboarding_action_skip, null, R.drawable.sesame_prompt_icon, null, 0, new PromptActionCallback(), 212);
    }

    /**
     * Example: the app is installed and pro unlocked but the permission is unseen, so
     * shouldConnect is false. If integrationActive was true, it becomes false and disconnect runs,
     * and a second call with the same inputs does nothing.
     */
    public final void updateConnection() {
        boolean shouldConnect = this.edgeSetting.installed && this.app.dialogHost.getState().proUnlocked && isPermissionSeen();
        if (shouldConnect != this.integrationActive) {
            this.integrationActive = shouldConnect;
            if (shouldConnect) {
                SesameFrontend.init(this.context, this);
            } else {
                SesameFrontend.disconnect(this.context);
            }
        }
    }

    /**
     * connected lags integrationActive: after init it stays false until onConnect arrives, so this
     * returns false in between.
     */
    public final boolean isIntegrationActive() {
        return this.integrationActive && this.connected && this.app.dialogHost.getState().proUnlocked;
    }

    public final boolean isPermissionSeen() {
        return this.app.preferences.getBoolean("dralalio.launcher.key.SESAME_PERMISSION_SEEN", false);
    }

    @Override
    public void onConnect() {
        this.connected = true;
    }

    @Override
    public void onDisconnect() {
        this.connected = false;
    }

    @Override // SharedPreferences.OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is skipped. The hash narrows the key before equals confirms it. A change to
        // either the system state or the adaptive icon shape clears every cached item, so items
        // are rebuilt on the next lookup.
        if (key != null) {
            int hashCode = key.hashCode();
            if (hashCode == 1265237406) {
                if (key.equals("dralalio.launcher.key.SYSTEM_STATE")) {
                    getShortcutCache().evictAll();
                }
            } else if (hashCode == 1886492061 && key.equals("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH")) {
                getShortcutCache().evictAll();
            }
        }
    }

    @Override
    public void onLifecycleStart(DialogHostState state) {
        this.app.eventBus.subscribe(LauncherEvent.SESAME_PERMISSION_PROMPT, this);
        this.app.eventBus.subscribe(LauncherEvent.SESAME_PRO_PROMOTION, this);
        updateConnection();
    }

    public final LruCache<String, SesameShortcutItem> getShortcutCache() {
        return (LruCache) this.shortcutCacheLazy.getValue();
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }

    /**
     * Supplies the shortcut cache, an LruCache holding at most 64 entries that drops the least
     * recently used entry first.
     */
    public static final class CacheFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public static final CacheFactory INSTANCE = new CacheFactory();

        @Override
        public Object invoke() {
            return new LruCache(64);
        }

        public CacheFactory() {
            super(0);
        }
    }
}

/*
 * Decides which onboarding cards the launcher shows and builds them, keeping each step as one bit
 * of a long stored in SharedPreferences. A set bit means the step is finished, and shouldShow maps
 * a step to its bit through stepFlags. It reports the step pending while the bit is clear, and the
 * two pro steps also need the dialog host's pending state. The constructor loads the bits and
 * subscribes the regular steps on the event bus, onLifecycleStart subscribes the pro steps, and
 * setFlag subscribes whichever step changes. createItem builds each card with a tap action, and
 * most of these actions set their step's bit.
 */
package app.launcher;

import kotlin.Unit;
import android.content.SharedPreferences;

import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.util.SwitchCaseException;

import java.util.List;

import kotlin.Pair;

public final class OnboardingController implements PromptRule, DialogHost.Listener {
    public final ActionHost launcherModel;
    public final DialogHost host;
    /**
     * prefs and eventSink come from launcherModel, so this controller shares the model's
     * preferences and event bus.
     */
    public final SharedPreferences prefs;
    public final EventBus eventSink;

    /**
     * Bitset of finished steps, one bit per entry in stepFlags; a clear bit keeps that step
     * pending. In this class it is written only by the constructor and setFlag, which also
     * persists it.
     */
    public long onboardingFlags;
    /**
     * Turned off by the onboarding prompt (ConfirmPrompt) when it shows; nothing reads it.
     */
    public boolean queryFlags = true;
    /**
     * Told when the onboarding prompt is closed through its action.
     */
    public SkipListener skipListener;

    /**
     * Maps each bit to its step, and shouldShow and getStepForFlag search it linearly in opposite
     * directions. Bits 1 and 1024 are the pro steps outside ONBOARDING_FLAGS_MASK, and bit 4 has
     * no case in createItem.
     */
    public final List<Pair<Long, LauncherEvent>> stepFlags = kotlin.collections.CollectionsKt.listOf(
            new Pair<>(1L, LauncherEvent.PRO_ONBOARDING_CALENDAR),
            new Pair<>(4L, LauncherEvent.PRO_PROMOTION),
            new Pair<>(8L, LauncherEvent.HIDE_APPS_ONBOARDING),
            new Pair<>(16L, LauncherEvent.NOTIFICATION_ONBOARDING),
            new Pair<>(32L, LauncherEvent.LEFT_ALPHABET_ONBOARDING),
            new Pair<>(64L, LauncherEvent.ONBOARDING_BUNDLE),
            new Pair<>(128L, LauncherEvent.SEARCH_GESTURE_CHANGED),
            new Pair<>(256L, LauncherEvent.FAMILIARIZE_ONBOARDING),
            new Pair<>(512L, LauncherEvent.SETTINGS_ONBOARDING),
            new Pair<>(1024L, LauncherEvent.PRO_ONBOARDING_WEATHER)
    );

    public OnboardingController(ActionHost launcherModel, DialogHost host) {
        this.launcherModel = launcherModel;
        this.host = host;
        this.prefs = launcherModel.sharedPreferences;
        this.eventSink = launcherModel.eventBus;
        // With no stored value, the default 952 holds every mask bit except 64, so the bundle step
        // is the only regular step pending; pro bits 1 and 1024 are clear as well.
        this.onboardingFlags = prefs.getLong(KEY_ONBOARDING_FLAGS, DEFAULT_ONBOARDING_FLAGS);

        host.getState();

        // Subscribes only while some mask bit is clear; once all of 1016 is set, nothing is
        // subscribed here. When it does subscribe, it covers every mask step, finished or not.
        if ((onboardingFlags & ONBOARDING_FLAGS_MASK) != ONBOARDING_FLAGS_MASK) {
            AppUtilsKt.forEachSetBit(ONBOARDING_FLAGS_MASK, flag -> {
                eventSink.subscribe(getStepForFlag(flag), this);
                return Unit.INSTANCE;
            });
        }

        // Registers this controller as a listener of the dialog host, after the step subscriptions
        // above.
        DialogHost.addListener(host, this, false, 2);
    }

    public void setSkipListener(SkipListener listener) {
        this.skipListener = listener;
    }

    /**
     * Returns isFlagPending for the step's bit. A step missing from stepFlags throws
     * SwitchCaseException rather than returning false. Example: NOTIFICATION_ONBOARDING maps to 16
     * and is shown while bit 16 is clear.
     */
    @Override
    public boolean shouldShow(LauncherEvent step) {
        Pair<Long, LauncherEvent> pair = null;
        for (Pair<Long, LauncherEvent> p : stepFlags) {
            if (p.getSecond() == step) {
                pair = p;
                break;
            }
        }
        if (pair != null) {
            Long flag = pair.getFirst();
            if (flag != null) {
                return isFlagPending(flag);
            }
        }
        throw new SwitchCaseException(step);
    }

    /**
     * Reverse lookup of stepFlags; the boxed Long is unboxed for ==, so values are compared. A bit
     * with no entry, such as 2, throws SwitchCaseException carrying the number as text.
     */
    public final LauncherEvent getStepForFlag(long flag) {
        Pair<Long, LauncherEvent> pair = null;
        for (Pair<Long, LauncherEvent> p : stepFlags) {
            if (p.getFirst() == flag) {
                pair = p;
                break;
            }
        }
        if ((pair != null) && (pair.getSecond() != null)) {
            return pair.getSecond();
        } else {
            throw new SwitchCaseException(Long.toString(flag));
        }
    }

    /**
     * Builds one card per step from its own string and icon resources. Steps with no case, such as
     * PRO_PROMOTION, fall through to the throw.
     */
    @Override
    public ActionItem createItem(LauncherEvent step, ActionItem.ItemContext context) {
        switch (step) {
            case ONBOARDING_BUNDLE: {
                return new ActionItem(context, R.string.onboarding_bundle_title, null, R.string.onboarding_action_start, null, R.drawable.onboarding_bundle_icon, null, 0, (item, view) -> {
                    setFlag(64L, true);
                    Analytics.logEvent(launcherModel.analytics, "onboarding_open_bundle", null, 2);
                    // The bundle's starting set is read from the preference store, or is 56 when
                    // absent.
                    Long defaultOnBundleFlags = launcherModel.preferenceStore.getLongOrNull("onboarding_bundle_flags");
                    long initialFlags = (defaultOnBundleFlags != null ? defaultOnBundleFlags : 56L);
                    // For the bits of 824 (8, 16, 32, 256 and 512), a bit present in initialFlags
                    // is cleared, making that step pending, and an absent bit is set. With 56
                    // (8+16+32), hide apps, notification and left alphabet become pending, while
                    // familiarize and settings are marked finished.
                    AppUtilsKt.forEachSetBit(824L, flag -> {
                        setFlag(flag, (initialFlags & flag) == 0L);
                        return Unit.INSTANCE;
                    });

                    return Unit.INSTANCE;
                }, 212);
            }
            case SEARCH_GESTURE_CHANGED: {
                return new ActionItem(context, R.string.onboarding_search_gesture_title, null, R.string.onboarding_action_ok, null, R.drawable.onboarding_search_gesture_icon, null, 0, (item, view) -> {
                    setFlag(128L, true);
                    return Unit.INSTANCE;
                }, 212);
            }
            case NOTIFICATION_ONBOARDING: {
                // The notification and hide-apps cards only dismiss the card through the context
                // passed here, so their bits stay unchanged.
                return new ActionItem(context, R.string.onboarding_notification_dots_title, null, R.string.dialog_toggle_on, null, R.drawable.onboarding_notification_dots_icon, null, 0, new HideCardAction(context), 212);
            }
            case HIDE_APPS_ONBOARDING: {
                return new ActionItem(context, R.string.onboarding_hide_apps_title, null, R.string.onboarding_action_got_it, null, R.drawable.onboarding_hide_apps_icon, null, 0, new SearchToggleAction(context), 212);
            }
            case LEFT_ALPHABET_ONBOARDING: {
                return new ActionItem(context, R.string.onboarding_left_alphabet_title, null, R.string.dialog_yes, null, R.drawable.onboarding_left_alphabet_icon, null, 0, (item, view) -> {
                    launcherModel.dialogManager.show(new DialogRequest(DialogTypes.ONBOARDING));
                    setFlag(32L, true);
                    return Unit.INSTANCE;
                }, 212);
            }
            case FAMILIARIZE_ONBOARDING: {
                return new ActionItem(context, R.string.onboarding_familiarize_title, null, R.string.onboarding_action_done, null, R.drawable.onboarding_familiarize_icon, null, 0, (item, view) -> {
                    setFlag(256L, true);
                    return Unit.INSTANCE;
                }, 212);
            }
            case SETTINGS_ONBOARDING: {
                return new ActionItem(context, R.string.onboarding_settings_card_title, null, R.string.onboarding_action_ok, null, R.drawable.glance_settings_icon, null, 0, (item, view) -> {
                    launcherModel.dialogManager.show(new DialogRequest(BundleDialogTypes.ONBOARDING));
                    setFlag(512L, true);
                    return Unit.INSTANCE;
                }, 212);
            }
            case PRO_ONBOARDING_WEATHER: {
                // The pro cards only dismiss the tapped item's card and leave bits 1024 and 1
                // unchanged.
                return new ActionItem(context, R.string.onboarding_weather_title, null, R.string.onboarding_action_start, null, R.drawable.glance_weather_icon, null, 0, DismissAction.INSTANCE, 212);
            }
            case PRO_ONBOARDING_CALENDAR: {
                return new ActionItem(context, R.string.onboarding_calendar_title, null, R.string.onboarding_action_skip, null, R.drawable.onboarding_calendar_icon, null, 0, SkipAction.INSTANCE, 212);
            }
            default:
                break;
        }

        throw new SwitchCaseException(step);
    }

    /**
     * Returns early when the bit already equals value, so nothing is written or subscribed.
     * Otherwise it updates the bit, saves it with apply, which writes asynchronously, and then
     * subscribes the bit's step. Example: from 952, setFlag(64, true) gives 1016.
     */
    public final void setFlag(long flag, boolean value) {
        if (((onboardingFlags & flag) == flag) == value) {
            return;
        }
        onboardingFlags = value ? (onboardingFlags | flag) : (onboardingFlags & ~flag);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_ONBOARDING_FLAGS, onboardingFlags);
        editor.apply();

        // The new value is already saved at this point, so a bit with no step stays stored even
        // though the lookup throws.
        try {
            eventSink.subscribe(getStepForFlag(flag), this);
        } catch (SwitchCaseException ignored) {
            // flags without a step are not posted
        }
    }

    /**
     * A set bit is never pending. For a clear bit, an ordinary step returns true at once (16 &
     * 1025 is 0), and a bit overlapping 1 or 1024 returns the host state's pending value instead.
     */
    public final boolean isFlagPending(long flag) {
        if (!((onboardingFlags & flag) == flag)) {
            // pro steps are only pending while the host state allows them
            long optionalFlag = ONBOARDING_FLAG_PRO_ONBOARDING_CALENDAR | ONBOARDING_FLAG_PRO_ONBOARDING_WEATHER;
            boolean hasOptionalFlag = ((flag & optionalFlag) == 0) || host.getState().pending;
            return hasOptionalFlag;
        }
        return false;
    }

    /**
     * Subscribes the two pro steps each time it runs, because the constructor's mask leaves them
     * out. The change argument is not read.
     */
    @Override
    public void onLifecycleStart(DialogHostState change) {
        AppUtilsKt.forEachSetBit(ONBOARDING_FLAG_PRO_ONBOARDING_CALENDAR | ONBOARDING_FLAG_PRO_ONBOARDING_WEATHER, (flag) -> {
            eventSink.subscribe(getStepForFlag(flag), this);
            return Unit.INSTANCE;
        });
    }

    /**
     * SharedPreferences key under which onboardingFlags is stored.
     */
    private static final String KEY_ONBOARDING_FLAGS = "dralalio.launcher.key.ONBOARDING_FLAGS";
    private static final long DEFAULT_ONBOARDING_FLAGS = 952L;
    /**
     * Bits 8 through 512 of stepFlags, which covers every step except 1, 4 and 1024.
     */
    private static final long ONBOARDING_FLAGS_MASK = 1016L;
    /**
     * The pro bits: isFlagPending ties them to the host state, and onLifecycleStart subscribes
     * them.
     */
    private static final long ONBOARDING_FLAG_PRO_ONBOARDING_CALENDAR = 1L;
    private static final long ONBOARDING_FLAG_PRO_ONBOARDING_WEATHER = 1024L;
}

/*
 * Represents one app activity as a launchable item, with its flag bits deciding visibility,
 * movability and icon tinting. Activation fires a lazily built launcher intent when isOwnProfile
 * reports the item's user; otherwise it asks the launcher proxy to start the main activity for
 * that user. Failures fall back to launchAction or a toast. removeFrom starts the system uninstall
 * flow and has a second intent to fall back on, while onBoundsChanged opens the app details
 * screen. Both lazy intents read appInfo only when first used, after the constructor has set it.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class AppInfoActionItem extends LaunchableItem {
    /**
     * Joins the package/user key with params.key; its componentName and user feed every launch and
     * details call.
     */
    public final ComponentKey appInfo;
    /**
     * Bit field: 0x8 means hidden, 0x40 custom, and 0x100 or 0x200 not movable, while 0x80, 0x100
     * and 0x400 select tinting.
     */
    public final int flags;
    public final boolean hidden;
    /**
     * One cached Intent; activate overwrites its source bounds on each launch, so it always holds
     * the bounds of the latest launch.
     */
    public final kotlin.Lazy launchIntent;
    /**
     * Produces null below SdkLevels.atLeastQ or when no matching activity passes the flag check in
     * the factory below.
     */
    public final kotlin.Lazy usageSettingsIntent;
    /**
     * The only mutable field; it starts from params.installTime.
     */
    public long installTime;
    public final boolean canLaunch;

    @Override
    public boolean isEditable() {
        // An item can be edited exactly when it can be moved.
        return isMovable();
    }

    @Override
    public boolean isVisible() {
        return !hidden;
    }

    public boolean isCustom() {
        // Example: flags 0x48 has bit 0x40 set, so the item is custom, and it is also hidden
        // through bit 0x8.
        return (flags & 0x40) == 64;
    }

    @Override
    public Drawable loadDrawable() {
        BitmapHolderDrawable icon = null;
        try {
            // Looked up by this.key.id; any exception here, or while decoding, makes the method
            // return null.
            byte[] iconBytes = this.launcher.iconDatabase.getDatabase().getIconBytes(this.key.id);
            if (iconBytes != null) {
                icon = AdaptiveIconShapeManager.Companion.fromBytes(iconBytes);
                if (icon != null) {
                    // Untinted only when none of 0x80, 0x100 or 0x400 is set; flags 0x100 gives a
                    // tinted icon.
                    boolean untinted = (this.flags & 0x580) == 0;
                    // The paint is changed and the icon invalidated only when the state differs,
                    // so repeated loads skip redraws.
                    if (icon.untinted != untinted) {
                        icon.untinted = untinted;
                        Paint paint = icon.paint;
                        ColorFilter filter;
                        if (untinted) {
                            filter = null;
                        } else {
                            filter = BitmapHolderDrawable.tintFilter.getValue();
                        }
                        paint.setColorFilter(filter);
                        icon.invalidateSelf();
                    }
                }
            }
        } catch (Exception e) {
            icon = null;
        }
        return icon;
    }

    @Override
    public void removeFrom(ActionHost host) {
        // The fallback intent uses this plain "package:" URI, while the first intent replaces its
        // data with one built from the package name and user handle.
        Uri uri = Uri.parse(new StringBuilder("package:").append(this.appInfo.getPackageName()).toString());
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an
            // activity.
            context.startActivity(new Intent("android.intent.action.DELETE", uri)
                .setData(Uri.fromParts("package", this.appInfo.getPackageName(), this.appInfo.getUserHandle()))
                .putExtra("android.intent.extra.USER", this.appInfo.user).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ex) {
            // Reached only when no activity handles DELETE; this request carries no user extra.
            try {
                context.startActivity(new Intent("android.intent.action.UNINSTALL_PACKAGE", uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException fallbackEx) {
                // Reached only when both uninstall intents fail; the error is also reported.
                Toast.makeText(this.context, this.context.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
                AppUtilsKt.reportError(fallbackEx, null, 1);
            }
        }
    }

    @Override
    public void onBoundsChanged(ActionHost host, Rect rect, Bundle bundle) {
        ActionCore actionCore = host.actionCore;
        ComponentKey key = this.appInfo;
        ShortcutWatcher shortcutWatcher = actionCore.shortcutWatcher;
        // This check runs outside the try, so a null watcher throws instead of showing a toast.
        Objects.requireNonNull(shortcutWatcher);
        try {
            // The caller's rect and bundle are passed on unchanged.
            shortcutWatcher.launcherProxy.startAppDetailsActivity(
                key.componentName, key.user, rect, bundle);
        } catch (ActivityNotFoundException e) {
            // A missing activity gets the app-not-found message, and any other failure falls
            // through to the generic error toast.
            ContextExtKt.showToast(shortcutWatcher.context, R.string.app_not_found, shortcutWatcher.context, 0);
        } catch (Exception e) {
            Toast.makeText(shortcutWatcher.context, R.string.generic_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void activate(ActionHost host, View view, ActionTarget target, Bundle options) {
        try {
            // canLaunch was fixed at construction from isOwnProfile.
            if (this.canLaunch) {
                ((Intent) this.launchIntent.getValue()).setSourceBounds(view != null ? AppUtilsKt.getScreenBounds(view) : null);
                Context launchContext = this.context;
                Intent intent = (Intent) this.launchIntent.getValue();
                launchContext.startActivity(intent, options);
            } else {
                ActionCore actionCore = host.actionCore;
                ComponentKey key = this.appInfo;
                Rect rect = view != null ? AppUtilsKt.getScreenBounds(view) : null;
                // Path for a user other than the own profile; the proxy starts the component for
                // key.user.
                actionCore.shortcutWatcher.launcherProxy.startMainActivity(key.componentName, key.user, rect, options);
            }
            // Runs only after a start returns normally, so a failed launch never counts as an
            // activation.
            this.launcher.actionHost.onActivated(host, this, target);
        } catch (Exception ex) {
            // Exceptions from onActivated land here too; items that can't move and have a view are
            // retried through launchAction, and the rest show a toast.
            if (!this.isMovable() && view != null) {
                ActionCore.Companion.launchAction(ActionCore.Companion, host, view, this, false, false, 24);
            } else {
                Context context = this.context;
                ContextExtKt.showToast(context, R.string.app_not_found, context, 0);
            }
        }
    }

    @Override
    public boolean isMovable() {
        // Example: flags 0x200 gives 0x200 & 0x300 != 0, so the item can't be moved.
        return (this.flags & 0x300) == 0;
    }

    public AppInfoActionItem(ActionHost actionContext, LookupResult source) {
        // Wraps the lookup result in params and then delegates to the params constructor.
        this(actionContext, new AppInfoItemParams(source));
    }

    public AppInfoActionItem(ActionHost actionContext, AppInfoItemParams params) {
        // The user is resolved from params.userHandle once, so the superclass key and appInfo
        // share it.
        this(actionContext, params, new PackageUserKey(params.packageName,
                actionContext.iconShapeManager.getUserForHandle(params.userHandle)));
    }

    // The package and user key is handed to the superclass and also kept in the component key.
    private AppInfoActionItem(ActionHost actionContext, AppInfoItemParams params, PackageUserKey packageUser) {
        // The group becomes an InfoId with 0 as its second part, and the sort key is used both raw
        // and wrapped in LabelSortKey.
        super(actionContext, packageUser, new InfoId(params.group, 0), params.title, params.sortKey, null,
                params.position, new LabelSortKey(params.sortKey), params.priority, params.launchCount);
        this.appInfo = new ComponentKey(packageUser, params.key);
        this.flags = params.flags;
        // Bit 0x8 of the same flags sets hidden, which isVisible negates.
        this.hidden = (this.flags & 8) != 0;
        final class LaunchIntentFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public Object invoke() {
                AppInfoActionItem item = AppInfoActionItem.this;
                Objects.requireNonNull(item);
                // NEW_TASK is needed when the context is not an activity; RESET_TASK_IF_NEEDED
                // brings a running task to its root state.
                return new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER")
                    .setComponent(item.appInfo.componentName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }

            public LaunchIntentFactory() {
                super(0);
            }
        }

        this.launchIntent = kotlin.LazyKt.lazy(new LaunchIntentFactory());
        final class UsageSettingsIntentFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public Object invoke() {
                boolean supported = SdkLevels.atLeastQ;
                Intent result = null;
                if (supported) {
                    boolean enabled = SdkLevels.atLeastQ;
                    Intent usageIntent = new Intent("android.settings.action.APP_USAGE_SETTINGS")
                        .putExtra("android.intent.extra.PACKAGE_NAME", AppInfoActionItem.this.appInfo.getPackageName());
                    Intent intent = usageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PackageManager packageManager = AppInfoActionItem.this.context.getPackageManager();
                    boolean resolvable = false;
                    // The query uses no flags, so it gets the default set of matching activities.
                    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
                    if (!resolveInfoList.isEmpty()) {
                        Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
                        while (iterator.hasNext()) {
                            ResolveInfo next = iterator.next();
                            int appFlags = 0;
                            ActivityInfo activityInfo;
                            ApplicationInfo applicationInfo;
                            if (next != null && (activityInfo = next.activityInfo) != null
                                    && (applicationInfo = activityInfo.applicationInfo) != null) {
                                appFlags = applicationInfo.flags;
                            }
                            // An entry counts only when its application flags are non-zero; null
                            // entries or null infos count as zero and are skipped.
                            if (appFlags != 0) {
                                resolvable = true;
                                break;
                            }
                        }
                    }
                    if (resolvable) {
                        result = intent;
                    }
                }
                return result;
            }

            public UsageSettingsIntentFactory() {
                super(0);
            }
        }

        this.usageSettingsIntent = kotlin.LazyKt.lazy(new UsageSettingsIntentFactory());
        this.installTime = params.installTime;
        // Computed last; both lazy intents stay unbuilt until first getValue.
        this.canLaunch = actionContext.iconShapeManager.isOwnProfile(this.appInfo.user);
    }
}

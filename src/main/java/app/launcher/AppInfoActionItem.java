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
    public final ComponentKey appInfo;
    public final int flags;
    public final boolean hidden;
    public final kotlin.Lazy launchIntent;
    public final kotlin.Lazy usageSettingsIntent;
    public long installTime;
    public final boolean canLaunch;

    @Override
    public boolean isEditable() {
        return isMovable();
    }

    @Override
    public boolean isVisible() {
        return !hidden;
    }

    public boolean isCustom() {
        // The mask and the compared value are the same bit (0x40 is 64), so this is true exactly
        // when that bit is set.
        return (flags & 0x40) == 64;
    }

    @Override
    public Drawable loadDrawable() {
        BitmapHolderDrawable n = null;
        try {
            byte[] iconBytes = this.launcher.iconDatabase.getDatabase().getIconBytes(this.key.group);
            if (iconBytes != null) {
                n = AdaptiveIconShapeManager.Companion.fromBytes(iconBytes);
                if (n != null) {
                    // The icon is left unfiltered only when none of the 0x80, 0x100 or 0x400 bits
                    // are set; any of them applies the shared tint filter.
                    boolean z = (this.flags & 0x580) == 0;
                    // The paint is touched and redrawn only when the tint state actually changes,
                    // which avoids needless invalidation.
                    if (n.tinted != z) {
                        n.tinted = z;
                        Paint paint = n.paint;
                        Object obj;
                        if (z) {
                            obj = null;
                        } else {
                            Objects.requireNonNull(BitmapHolderDrawable.Companion);
                            obj = BitmapHolderDrawable.tintFilter.getValue();
                        }
                        paint.setColorFilter((ColorFilter) obj);
                        n.invalidateSelf();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading or decoding yields no icon rather than an exception.
            n = null;
        }
        return n;
    }

    @Override
    public void removeFrom(ActionHost host) {
        // This bare "package:" URI is only used by the fallback intent; the first intent replaces
        // its data with one carrying the user handle as fragment.
        Uri uri = Uri.parse(new StringBuilder("package:").append(this.appInfo.getPackageName()).toString());
        try {
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed because the context need not be an
            // activity.
            context.startActivity(new Intent("android.intent.action.DELETE", uri)
                .setData(Uri.fromParts("package", this.appInfo.getPackageName(), this.appInfo.getUserHandle()))
                .putExtra("android.intent.extra.USER", this.appInfo.user).addFlags(268435456));
        } catch (ActivityNotFoundException ex) {
            try {
                // Fallback without the user extra, tried only when no activity handles
                // ACTION_DELETE.
                context.startActivity(new Intent("android.intent.action.UNINSTALL_PACKAGE", uri)
                    .addFlags(268435456));
            } catch (ActivityNotFoundException ex2) {
                // Reached only when neither uninstall action resolves; the user sees a short toast
                // and the error is reported.
                Toast.makeText(this.context, this.context.getString(2131820778), 0).show();
                AppUtilsKt.reportError(ex2, null, 1);
            }
        }
    }

    @Override
    public void onBoundsChanged(ActionHost host, Rect rect, Bundle bundle) {
        ActionCore actionCore = host.actionCore;
        ComponentKey key = this.appInfo;
        ShortcutWatcher shortcutWatcher = actionCore.shortcutWatcher;
        Objects.requireNonNull(shortcutWatcher);
        try {
            shortcutWatcher.launcherProxy.startAppDetailsActivity(
                key.componentName, key.user, rect, bundle);
        } catch (ActivityNotFoundException e) {
            // A missing details activity and any other failure show different messages.
            ContextExtKt.showToast(shortcutWatcher.context, 2131820778, shortcutWatcher.context, 0);
        } catch (Exception e) {
            Toast.makeText(shortcutWatcher.context, 2131820790, 0).show();
        }
    }

    @Override
    public void activate(ActionHost host, View view, ActionTarget target, Bundle options) {
        try {
            if (this.canLaunch) {
                ((Intent) this.launchIntent.getValue()).setSourceBounds(view != null ? AppUtilsKt.getScreenBounds(view) : null);
                Context launchContext = this.context;
                Intent intent = (Intent) this.launchIntent.getValue();
                launchContext.startActivity(intent, options);
            } else {
                ActionCore actionCore = host.actionCore;
                ComponentKey key = this.appInfo;
                Rect rect = view != null ? AppUtilsKt.getScreenBounds(view) : null;
                // When direct launch is not allowed, the start goes through the proxy so the
                // item's user is honoured.
                actionCore.shortcutWatcher.launcherProxy.startMainActivity(key.componentName, key.user, rect, options);
            }
            // Reported only after a start that did not throw.
            this.launcher.actionHost.onActivated(host, this, target);
        } catch (Exception ex) {
            // A non-movable item with a view falls back to the dispatcher instead of showing an
            // error.
            if (!this.isMovable() && view != null) {
                ActionCore.Companion.launchAction(ActionCore.Companion, host, view, this, false, false, 24);
            } else {
                Context context = this.context;
                ContextExtKt.showToast(context, 2131820778, context, 0);
            }
        }
    }

    @Override
    public boolean isMovable() {
        // Movable only when neither the 0x100 nor the 0x200 bit is set; isEditable follows this.
        return (this.flags & 0x300) == 0;
    }

    public AppInfoActionItem(ActionHost actionContext, LookupResult source) {
        this(actionContext, new AppInfoItemParams(source));
    }

    public AppInfoActionItem(ActionHost actionContext, AppInfoItemParams params) {
        this(actionContext, params, new PackageUserKey(params.packageName,
                actionContext.iconShapeManager.getUserForHandle(params.userHandle)));
    }

    // The icon callback is handed to the superclass and also kept in the component key.
    private AppInfoActionItem(ActionHost actionContext, AppInfoItemParams params, PackageUserKey icon) {
        super(actionContext, icon, new InfoId(params.group, 0), params.title, params.sortKey, null,
                params.position, new LabelSortKey(params.sortKey), params.priority, params.launchCount);
        this.appInfo = new ComponentKey(icon, params.key);
        this.flags = params.flags;
        this.hidden = (this.flags & 8) != 0;
        final class LaunchIntentFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public Object invoke() {
                AppInfoActionItem f = AppInfoActionItem.this;
                Objects.requireNonNull(f);
                return new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER")
                    .setComponent(f.appInfo.componentName).setFlags(270532608);
            }

            public LaunchIntentFactory() {
                super(0);
            }
        }

        // Built on first getValue and then reused, so the same intent object is shared by all
        // launches.
        this.launchIntent = kotlin.LazyKt.lazy(new LaunchIntentFactory());
        final class UsageSettingsIntentFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public Object invoke() {
                // Yields null when the platform lacks usage settings or no resolving activity
                // qualifies.
                boolean supported = SdkLevels.atLeastQ;
                Intent result = null;
                if (supported) {
                    boolean enabled = SdkLevels.atLeastQ;
                    Intent putExtra = new Intent("android.settings.action.APP_USAGE_SETTINGS")
                        .putExtra("android.intent.extra.PACKAGE_NAME", AppInfoActionItem.this.appInfo.getPackageName());
                    Intent intent = putExtra.addFlags(268435456);
                    PackageManager packageManager = AppInfoActionItem.this.context.getPackageManager();
                    boolean resolvable = false;
                    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
                    if (!resolveInfoList.isEmpty()) {
                        Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
                        while (iterator.hasNext()) {
                            ResolveInfo next = iterator.next();
                            int appFlags = 0;
                            ActivityInfo activityInfo;
                            ApplicationInfo applicationInfo;
                            // Null entries count as flags 0 and so never make the intent
                            // resolvable.
                            if (next != null && (activityInfo = next.activityInfo) != null
                                    && (applicationInfo = activityInfo.applicationInfo) != null) {
                                appFlags = applicationInfo.flags;
                            }
                            // The first resolving activity whose application has any flag set is
                            // enough.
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
        // When false, activate launches through the proxy instead of starting the cached intent.
        this.canLaunch = actionContext.iconShapeManager.isOwnProfile(this.appInfo.user);
    }
}

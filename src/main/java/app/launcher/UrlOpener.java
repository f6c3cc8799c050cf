/*
 * Holds a context and an address. invoke opens that same address on every call, whatever its
 * argument, through the static openUrl, which callers can also use directly.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import dralalio.launcher.R;

/**
 * Opens a web address in the browser; as a callback it opens its own address when invoked.
 */
public final class UrlOpener extends kotlin.jvm.internal.Lambda implements Function1 {
    public final Context context;
    public final String url;

    public UrlOpener(Context context, String url) {
        super(1);
        this.context = context;
        this.url = url;
    }

    @Override
    public Object invoke(Object view) {
        openUrl(context, url);
        return kotlin.Unit.INSTANCE;
    }

    public static void openUrl(Context context, String url) {
        // NEW_TASK lets startActivity work from a non-activity context such as the application.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can view the uri, a toast is shown. Other exceptions propagate.
            ContextExtKt.showToast(context, R.string.cant_resolve_browser, context, 0);
        }
    }
}

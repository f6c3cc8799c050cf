/*
 * Returns a plugin edit result to the calling activity, using the Locale plugin extra keys for the
 * settings bundle and its summary blurb.
 */
package app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class LocalePluginResult extends PluginResult {

    public final String blurb;
    public final Bundle bundle;

    public LocalePluginResult(String blurb, Bundle bundle) {
        super(null);

        this.blurb = blurb;
        this.bundle = bundle;
    }

    @Override
    public void applyResult(Activity activity) {
        // Both values are required; if either is null, the activity result is RESULT_CANCELED with
        // no intent attached.
        if (blurb == null || bundle == null) {
            activity.setResult(Activity.RESULT_CANCELED);
        } else {
            Intent params = new Intent();
            params.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle);
            params.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb);
            activity.setResult(Activity.RESULT_OK, params);
        }
    }
}

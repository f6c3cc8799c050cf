/*
 * Reads a package name from the launching intent and looks up that package's ApplicationInfo. If
 * either step fails, it shows an error toast and finishes. Otherwise it applies a theme, inflates
 * a transparent layout and passes an ApplyIconPackDialog to the dialog manager. The
 * ApplicationInfo and a boolean flag go to the dialog inside Ref holders. getContainer works only
 * after onCreate has assigned container.
 */
package dralalio.launcher.icon;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import app.launcher.BaseActivity;

import kotlin.jvm.internal.Ref;

import java.util.Objects;

public final class ApplyIconPackActivity extends BaseActivity {

    public ViewGroup container;

    @Override
    public ViewGroup getContainer() {
        ViewGroup viewGroup = this.container;
        // Throws NullPointerException when called before onCreate sets container, or after the
        // lookup failed and the layout was never inflated.
        Objects.requireNonNull(viewGroup);
        return viewGroup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String stringExtra = getIntent().getStringExtra("packageName");

        if (stringExtra == null) {
            Toast.makeText(this, getString(dralalio.launcher.R.string.something_went_wrong_try_again), 0).show();
            finish();
            return;
        } else {
            Ref.ObjectRef<ApplicationInfo> ref = new Ref.ObjectRef<>();
            PackageManager packageManager = getPackageManager();
            ApplicationInfo info = null;
            try {
                // A NameNotFoundException leaves info null, which leads to the same
                // toast-and-finish path as a missing extra.
                info = packageManager.getPackageInfo(stringExtra, 0).applicationInfo;
            } catch (PackageManager.NameNotFoundException unused) {
            }
            ref.element = info;
            if (info == null) {
                Toast.makeText(this, getString(dralalio.launcher.R.string.something_went_wrong_try_again), 0).show();
                finish();
            } else {
                // The theme is set before setContentView so that the views inflated from the
                // layout use it.
                setTheme(appComponents.settings.darkTheme ? dralalio.launcher.R.style.ConfirmationDialogThemeDark : dralalio.launcher.R.style.ConfirmationDialogThemeLight);
                setContentView(dralalio.launcher.R.layout.activity_apply_icon_pack);
                this.container = findViewById(dralalio.launcher.R.id.transparent_layout);
                Ref.BooleanRef flag = new Ref.BooleanRef();
                // The flag starts true when the dialog receives it.
                flag.element = true;
                ApplyIconPackDialog iconPackDialog = new ApplyIconPackDialog(this, ref, flag, stringExtra);
                appComponents.dialogManager.show(iconPackDialog);
            }

        }
    }

    public int getLayoutFlags() {
        return 4;
    }

    public int getSystemUiFlags() {
        return 512;
    }
}

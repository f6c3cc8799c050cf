/*
 * Ties every launcher activity to the shared components. It fetches them before creation, attaches
 * to the dialog manager on create, start and resume, and detaches on destroy. It reports resume,
 * pause, activity results and each permission result to the status bar host. Back goes first to
 * the dialog manager, then to handleBack, then to the platform. As the ComposeScope it returns
 * itself as the activity, and it runs coroutines in its lifecycle scope's context.
 */
package app.launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import dralalio.launcher.core.LauncherApplication;
import kotlin.coroutines.CoroutineContext;

/**
 * The base of the launcher's activities: reaches the environment, and tells the activity hub when
 * it resumes and pauses and what results it gets.
 */
public abstract class BaseActivity extends AppCompatActivity implements ComposeScope {
    /**
     * Both fields hold the same components object, assigned in onCreate.
     */
    public ActionHost components, appComponents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate: subclasses read them right after it.
        components = appComponents = LauncherApplication.Companion.getComponents(this);
        super.onCreate(savedInstanceState);
        components.dialogManager.attach(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        components.dialogManager.attach(this);
    }

    @Override
    protected void onDestroy() {
        components.dialogManager.detach(this);
        super.onDestroy();
    }

    /**
     * Back closes the top dialog first; then the activity may handle it before the default.
     */
    @Override
    public void onBackPressed() {
        // A true result means the dialog manager took the press, so nothing else sees it.
        if (components.dialogManager.dismiss(false)) {
            return;
        }
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Override this to consume back: returning true skips super.onBackPressed.
     */
    public boolean handleBack() {
        return false;
    }

    /**
     * How the activity lays out under the system navigation bar; 0 is the default.
     */
    public int getNavigationMode() {
        return 0;
    }

    /**
     * The full-screen view that dialogs are added to.
     */
    @Override
    public abstract ViewGroup getContainer();

    @Override
    public ComponentActivity getActivity() {
        return this;
    }

    @Override
    public ActionHost getComponents() {
        return components;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Coroutines started in this context are cancelled when the activity's lifecycle is
        // destroyed.
        return LifecycleOwnerKt.getLifecycleScope(this).getCoroutineContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In front again: an activity shown over this one (a translucent one leaves it started)
        // took the dialogs and let them go as it ended.
        components.dialogManager.attach(this);
        components.statusBarHost.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        // Reported before super.onPause, the mirror of onResume, which reports after
        // super.onResume.
        components.statusBarHost.onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        components.statusBarHost.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sends one dispatch per permission, with grantResults read at the same index. For
        // example, results GRANTED then DENIED give true for the first permission and false for
        // the second.
        for (int i = 0; i < permissions.length; i++) {
            components.statusBarHost.dispatchPermissionResult(this, requestCode, permissions[i],
                    grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }
}

package app.launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dralalio.launcher.core.LauncherApplication;

/**
 * The base of the launcher's activities: reaches the environment, and tells the activity hub when
 * it resumes and pauses and what results it gets.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public ActionHost components, appComponents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate: subclasses read them right after it.
        components = appComponents = LauncherApplication.Companion.getComponents(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        components.statusBarHost.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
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
        for (int i = 0; i < permissions.length; i++) {
            components.statusBarHost.dispatchPermissionResult(this, requestCode, permissions[i],
                    grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }
}

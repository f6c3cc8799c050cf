/*
 * Handles a pin request that arrives in the launching intent under
 * LauncherApps.EXTRA_PIN_ITEM_REQUEST. Shortcut and app widget requests are kept; the activity
 * then applies a translucent theme chosen by the dark-theme setting, inflates its layout and asks
 * the dialog manager to show a dialog that PinDialogConfigurer fills in. A missing request, or one
 * of any other type, shows an error toast and finishes the activity. WidgetManager.PinRequestHost
 * callers reach the inflated container and the request check through getContainer and
 * isRequestValid.
 */
package dralalio.launcher.shortcut;

import android.content.pm.LauncherApps;
import android.content.pm.LauncherApps.PinItemRequest;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import app.launcher.AppUtilsKt;
import app.launcher.BaseActivity;
import kotlin.collections.CollectionsKt;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.widget.WidgetManager;

import java.util.Objects;

public final class AddItemActivity extends BaseActivity implements WidgetManager.PinRequestHost {

    /**
     * Assigned only in onCreate, and only for an accepted request type; it stays null otherwise.
     */
    public LauncherApps.PinItemRequest pinItemRequest;
    public ViewGroup container;
    public boolean visible = true;
    public boolean finishOnPause;
    public Bundle savedInstanceState;

    @Override
    public ViewGroup getContainer() {
        // Throws NullPointerException if onCreate rejected the request and never inflated the
        // layout.
        return Objects.requireNonNull(container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PinItemRequest request = null;
        super.onCreate(savedInstanceState);
        Parcelable parcelableExtra = getIntent().getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST);
        // The instanceof test is false for null, so a missing extra leaves request null.
        if (parcelableExtra instanceof PinItemRequest) {
            request = (PinItemRequest) parcelableExtra;
        }
        if (request != null) {
            if (CollectionsKt.listOf(new Integer[]{PinItemRequest.REQUEST_TYPE_SHORTCUT, PinItemRequest.REQUEST_TYPE_APPWIDGET})
                    .contains(request.getRequestType()))
            {
                this.pinItemRequest = request;
                // The theme is set before setContentView so the inflated views take the
                // translucent style.
                super.setTheme(Objects.requireNonNull(appComponents).settings.darkTheme ? R.style.AppTheme_Translucent_Dark : R.style.AppTheme_Translucent);
                setContentView(R.layout.activity_add_item);
                container = findViewById(R.id.container);
                Objects.requireNonNull(appComponents).dialogManager.show(new PinDialogConfigurer(this));
                return;
            }
        }
        // Reached both for a missing request and for a request type other than shortcut or app
        // widget.
        AppUtilsKt.showErrorToast(new RuntimeException("Pin item request null"), this, null, 2);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Objects.requireNonNull(appComponents).dialogManager.setVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag starts false; once it is set, the next pause finishes the activity.
        if (finishOnPause) {
            finish();
        }
    }

    @Override
    public boolean isRequestValid() {
        if (Objects.requireNonNull(pinItemRequest).isValid()) {
            return true;
        }
        // An invalid request shows an error and finishes the activity before returning false, so a
        // caller should stop on false.
        AppUtilsKt.showErrorToast(new RuntimeException("Pin request invalid"), this, null, 2);
        finish();
        return false;
    }

    public int getWindowFlags() {
        return 4;
    }

    public int getDialogType() {
        return 512;
    }
}

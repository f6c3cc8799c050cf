// Stand-in for Firebase Installations (not served here): the installation's id (a FID made by
// ShortUuidGenerator) and its auth token are made on this machine and kept in the app's
// preferences; a forced refresh makes a new token.
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public final class InstallationIdProvider {
    private static InstallationIdProvider instance;
    private final SharedPreferences store;

    private InstallationIdProvider(Context context) {
        store = context.getSharedPreferences("firebase_installations", Context.MODE_PRIVATE);
    }

    public static synchronized InstallationIdProvider getInstance() {
        if (instance == null) {
            instance = new InstallationIdProvider(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public synchronized Task<String> getToken(boolean forceRefresh) {
        String fid = store.getString("fid", null);
        if (fid == null) {
            fid = new ShortUuidGenerator().generateShortUuid();
            store.edit().putString("fid", fid).apply();
        }
        String token = store.getString("token", null);
        if (token == null || forceRefresh) {
            // Firebase Installations gets its token from a server; here it is the FID, a dot and a
            // dash-free UUID, so refreshing keeps the FID.
            token = fid + "." + UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}

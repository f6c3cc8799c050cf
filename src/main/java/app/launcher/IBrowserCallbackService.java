/*
 * Declares an Android binder interface with seven operations on a browsing service. Each takes the
 * caller's package name, Bundle arguments and an IServiceCallback listener last, and none returns
 * a value.
 */
package app.launcher;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface IBrowserCallbackService extends IInterface {
    void connect(String packageName, Bundle request, IServiceCallback listener);

    /**
     * Takes a list of Bundles, where the other operations take a single request or callback
     * Bundle.
     */
    void loadChildren(String packageName, List<Bundle> items, Bundle options, IServiceCallback listener);

    void loadItem(String packageName, Bundle request, IServiceCallback listener);

    void notifyChange(String packageName, Bundle request, Bundle options, IServiceCallback listener);

    void registerCallback(String packageName, Bundle callback, Bundle options, IServiceCallback listener);

    void search(String packageName, Bundle request, Bundle options, IServiceCallback listener);

    void sendCustomAction(String packageName, Bundle request, Bundle options, IServiceCallback listener);
}

/*
 * Reports the outcome of a connection attempt for one API client. It looks the client up in the
 * owning manager's entries by the holder's key, and does nothing if no client is found. A failed
 * result is passed straight to the client. On success, the holder is marked requested. If the
 * broker's binder is alive, any pending account accessor is delivered through the broker.
 * Otherwise the broker's connection callback is requested, and a SecurityException is turned into
 * a DEVELOPER_ERROR result for the client.
 */
package app.launcher;

import com.google.android.gms.common.internal.IAccountAccessor;

public final class ServiceFetchRunnable implements Runnable {
    public final ApiConnectionManager.ConnectionHolder connectionHolder;
    public final com.google.android.gms.common.ConnectionResult failureResult;

    public ServiceFetchRunnable(ApiConnectionManager.ConnectionHolder holder, com.google.android.gms.common.ConnectionResult result) {
        this.connectionHolder = holder;
        this.failureResult = result;
    }

    @Override
    public final void run() {
        ApiConnectionManager.ConnectionHolder holder = this.connectionHolder;
        ApiConnectionManager.ApiClient client = holder.outer.entries.get(holder.key);
        // With no entry for the key, the result is dropped without notifying anyone.
        if (client == null) {
            return;
        }
        if (this.failureResult.isSuccess()) {
            holder.requested = true;
            if (holder.broker.isBinderAlive()) {
                if (holder.requested) {
                    IAccountAccessor pendingCallback = holder.pendingCallback;
                    if (pendingCallback != null) {
                        holder.broker.deliverResult(pendingCallback, holder.deliverCallback);
                        return;
                    }
                    return;
                }
                return;
            }
            try {
                ServiceClient.Broker broker = this.connectionHolder.broker;
                // No account accessor is passed on this path, only the broker's own connection
                // callback.
                broker.deliverResult(null, broker.connectionCallback());
                return;
            } catch (SecurityException e) {
                this.connectionHolder.broker.log("Failed to get service from broker.");
                client.deliverResult(new com.google.android.gms.common.ConnectionResult(com.google.android.gms.common.ConnectionResult.DEVELOPER_ERROR), null);
                return;
            }
        } else {
            client.deliverResult(this.failureResult, null);
            return;
        }
    }
}

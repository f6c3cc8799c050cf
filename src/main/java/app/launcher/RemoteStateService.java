/*
 * Binder-based remote interface for checking readiness, opening sessions and validating requests;
 * each call can throw RemoteException.
 */
package app.launcher;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteStateService extends IInterface {
    boolean isReady() throws RemoteException;

    SessionResponse openSession(SessionRequest sessionRequest) throws RemoteException;

    boolean validateRequest(RequestInfo requestInfo, RequestOptions requestOptions) throws RemoteException;
}

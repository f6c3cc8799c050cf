// Stand-in for Firebase Crashlytics (not served here): the pending answer to
// whether reports may be sent.
package app.launcher;

import java.util.concurrent.atomic.AtomicReference;

public class DataCollectionGate {
    public final AtomicReference<Object> pending = new AtomicReference<>();
}

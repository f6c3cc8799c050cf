// Stand-in for Firebase Crashlytics (not served here): where the report store
// is kept.
package app.launcher;

public class StoreProvider {
    public Object store;
}

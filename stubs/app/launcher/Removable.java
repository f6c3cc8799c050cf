// Stand-in for Firebase Crashlytics (not served here): a cached report that
// can be removed.
package app.launcher;

public interface Removable {
    void remove();
}

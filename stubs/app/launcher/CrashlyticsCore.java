// Stand-in for Firebase Crashlytics (not served here): the core that records
// and sends crash reports.
package app.launcher;

public class CrashlyticsCore {
}

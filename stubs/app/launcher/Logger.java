// Stand-in for Firebase Crashlytics (not served here): the report logger; its
// debug lines carry no text here, so nothing is printed.
package app.launcher;

public final class Logger {
    public static final Logger INSTANCE = new Logger();

    public void log(int level) {
    }
}

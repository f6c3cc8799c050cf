// Stand-in for Firebase Crashlytics (not served here): the kind of session file
// a cleanup deletes.
package app.launcher;

public final class FileType {
    public static final FileType INSTANCE = new FileType();
}

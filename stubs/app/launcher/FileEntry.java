// Stand-in for Firebase Crashlytics (not served here): a queued report file
// and its headers.
package app.launcher;

import java.io.File;
import java.util.Map;

public class FileEntry implements Removable {
    public final File file;
    public final Map<String, String> headers;

    public FileEntry(File file, Map<String, String> headers) {
        this.file = file;
        this.headers = headers;
    }

    @Override
    public void remove() {
        file.delete();
    }
}

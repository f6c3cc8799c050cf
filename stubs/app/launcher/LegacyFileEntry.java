// Stand-in for Firebase Crashlytics (not served here): a report file in the
// older cache layout.
package app.launcher;

import java.io.File;

public class LegacyFileEntry implements Removable {
    public final File file;

    public LegacyFileEntry(File file) {
        this.file = file;
    }

    @Override
    public void remove() {
        file.delete();
    }
}

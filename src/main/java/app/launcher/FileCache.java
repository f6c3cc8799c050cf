/*
 * Lists the directory's files, reads the int a cached file starts with, and deletes files. dir and
 * versionProvider are public fields that must be set before use.
 */
package app.launcher;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A directory of cached files, each starting with the version it was written by.
 */
public class FileCache {
    public VersionProvider versionProvider;
    public File dir;

    public File[] listFiles() {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a readable directory, so an empty array stands in
        // for it.
        return files != null ? files : new File[0];
    }

    // The version written first in the file, or -1 when it cannot be read.
    public static int readVersion(File file) {
        // readInt reads four bytes big-endian, so a shorter file throws EOFException, an
        // IOException, and yields -1.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            return in.readInt();
        } catch (IOException e) {
            return -1;
        }
    }

    public static void delete(File file) {
        file.delete();
    }

    public interface VersionProvider {
        int getVersion();
    }
}

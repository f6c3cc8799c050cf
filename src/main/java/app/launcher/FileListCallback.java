/*
 * A one-method interface whose argument is typed Object.
 */
package app.launcher;

/**
 * Told the names of the files still in use, so the others can go.
 */
public interface FileListCallback {
    void removeStaleFiles(Object value);
}

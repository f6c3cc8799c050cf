// Stand-in for Firebase encoders-json (not served here): writes an object as
// JSON.
package app.launcher;

public interface ObjectWriter {
}

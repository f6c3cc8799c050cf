// Stand-in for Google Play Core (not served here): the callback a browser
// service answers through.
package app.launcher;

public interface IServiceCallback {
}

// Stand-in for Google DataTransport (not served here): the backend and
// priority events are kept under.
package app.launcher;

public class FeedKey {
}

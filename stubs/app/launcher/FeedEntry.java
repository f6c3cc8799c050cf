// Stand-in for Google DataTransport (not served here): an event kept for
// sending.
package app.launcher;

public class FeedEntry {
}

// Stand-in for Google Play Core (not served here): runs its service calls.
package app.launcher;

public class Scheduler {
}

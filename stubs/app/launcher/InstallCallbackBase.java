// Stand-in for Google Play Core (not served here): the base of the
// callbacks the install service calls back.
package app.launcher;

public abstract class InstallCallbackBase {
}

// Stand-in for Google Play Core (not served here): the install service a
// callback belongs to.
package app.launcher;

public class InstallService {
}

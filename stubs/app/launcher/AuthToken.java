// Stand-in for Firebase Installations (not served here): the token an
// installation is authorized with.
package app.launcher;

public class AuthToken {
}

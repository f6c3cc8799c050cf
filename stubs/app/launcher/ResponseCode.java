// Stand-in for Firebase Installations (not served here): how the installations
// service answered.
package app.launcher;

public enum ResponseCode {
}

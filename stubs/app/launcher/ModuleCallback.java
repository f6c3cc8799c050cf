// Stand-in for Google Play Core (not served here): where the result of an
// install request is delivered.
package app.launcher;

public class ModuleCallback {
}

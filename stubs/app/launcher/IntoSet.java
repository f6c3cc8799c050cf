// Stand-in for Firebase components (not served here): the type under which
// library version components are collected.
package app.launcher;

public class IntoSet {
}

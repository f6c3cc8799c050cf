// Stand-in for Google DataTransport (not served here): the object its
// no-argument factory makes.
package app.launcher;

public class DefaultObject {
}

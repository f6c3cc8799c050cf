// Stand-in for Firebase components (not served here): builds a component
// from the other components.
package app.launcher;

public interface BindingFactory {
    Object createBinding(Resolver resolver);
}

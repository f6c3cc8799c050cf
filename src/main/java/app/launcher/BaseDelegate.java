/*
 * Abstract base class with no state and no behaviour; both constructors do nothing.
 */
package app.launcher;

public abstract class BaseDelegate{

    public BaseDelegate() {
    }

    public BaseDelegate(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }
}

/*
 * A singleton whose toString gives "kotlin.Unit". INSTANCE is created once, in the static
 * initializer.
 */
package app.launcher;

public final class UnitObject {
    public final static UnitObject INSTANCE;

    public UnitObject() {
        super();
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }

    static {
        INSTANCE = new UnitObject();
    }
}

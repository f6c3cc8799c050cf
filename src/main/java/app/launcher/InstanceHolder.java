/*
 * Holds a static, mutable INSTANCE slot that starts as null.
 */
package app.launcher;

public class InstanceHolder{
    public static InstanceHolder INSTANCE = null;
}

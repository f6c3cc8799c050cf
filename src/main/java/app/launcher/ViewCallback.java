/*
 * Single shared five-argument Kotlin function that QuickAction hands to BaseAction; invoking it
 * returns Unit with no effect.
 */
package app.launcher;

public final class ViewCallback extends kotlin.jvm.internal.Lambda
        implements kotlin.jvm.functions.Function5 {
    public static final ViewCallback INSTANCE = new ViewCallback();

    public ViewCallback() {
        super(5);
    }

    // Does nothing.
    @Override
    public Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5) {
        return kotlin.Unit.INSTANCE;
    }
}

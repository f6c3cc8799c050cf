/*
 * A Kotlin property reference with no bound receiver that reads the title of a LaunchableItem.
 */
package app.launcher;

import java.util.Objects;

public class FieldAccessor extends kotlin.jvm.internal.PropertyReference1Impl {
    public FieldAccessor(Class owner, String name, String signature, int flags) {
        super(kotlin.jvm.internal.CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    @Override
    protected kotlin.reflect.KCallable computeReflected(){
        // computeReflected only checks that TypeKeys.INSTANCE is non-null, throwing
        // NullPointerException otherwise, and then returns this reference itself.
        TypeKeys  typeKeys = TypeKeys.INSTANCE;
        Objects.requireNonNull(typeKeys);

        return this;
    }

    @Override
    public Object invoke(Object receiver){
        // Only accepts LaunchableItem. Any other type throws ClassCastException.
        LaunchableItem item = (LaunchableItem) receiver;
        return item.title;
    }

}

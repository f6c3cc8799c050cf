package app.launcher;

import java.util.Objects;

public class FieldAccessor extends kotlin.jvm.internal.PropertyReference1Impl {
    public FieldAccessor(Class owner, String name, String signature, int flags) {
        super(kotlin.jvm.internal.CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    @Override
    protected kotlin.reflect.KCallable computeReflected(){
        // Throws NullPointerException if TypeKeys.INSTANCE is null. Otherwise this accessor
        // returns itself.
        TypeKeys  typeKeys = TypeKeys.INSTANCE;
        Objects.requireNonNull(typeKeys);

        return this;
    }

    @Override
    public Object invoke(Object receiver){
        // Only accepts LauncherItem2. Any other type throws ClassCastException.
        LauncherItem2 item = (LauncherItem2) receiver;
        return item.title;
    }

}

package app.launcher;

import java.util.Objects;

public class FieldAccessor extends FieldBase implements FieldResolver {
    public FieldAccessor(Class owner, String name, String signature, int flags) {
        super(FieldKinds.Kind.INSTANCE, owner, name, signature, flags);
    }

    @Override
    public Field resolve(){
        // Throws NullPointerException if TypeKeys.INSTANCE is null. Otherwise this accessor
        // returns itself.
        TypeKeys  typekeys = TypeKeys.INSTANCE;
        Objects.requireNonNull(typekeys);

        return this;
    }

    @Override
    public Object invoke(Object obj){
        // Only accepts LauncherItem2. Any other type throws ClassCastException.
        LauncherItem2 item = (LauncherItem2) obj;
        return item.title;
    }

}

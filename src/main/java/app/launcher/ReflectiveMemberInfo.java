package app.launcher;

/**
 * Kotlin function reference. The first constructor makes it unbound with NO_RECEIVER, while the
 * second passes defaultValue as the bound receiver.
 */
public class ReflectiveMemberInfo extends kotlin.jvm.internal.FunctionReference {
    public ReflectiveMemberInfo(int paramCount, Class returnType, String name, String function, int arguments) {
        super(paramCount, kotlin.jvm.internal.CallableReference.NO_RECEIVER, returnType, name, function, arguments);
    }

    public ReflectiveMemberInfo(int paramCount, Object defaultValue, Class returnType, String name, String function, int arguments) {
        super(paramCount, defaultValue, returnType, name, function, arguments);
    }
}

package app.launcher;

/**
 * Two-argument function that ignores its second argument. It returns a new ServiceWrapper around
 * the ServiceSource resolved from the DependencyScope passed first.
 */
public final class ServiceMapper extends LambdaBase implements BinaryFunction {
    public static final ServiceMapper INSTANCE = new ServiceMapper();

    public ServiceMapper() {
        super(2);
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        DependencyScope homekeyPrefs = (DependencyScope) obj;
        InjectionParameters homeKeySettings = (InjectionParameters) obj2;
        return new ServiceWrapper((ServiceSource) homekeyPrefs.get(TypeKeys.keyOf(ServiceSource.class), null, null));
    }
}

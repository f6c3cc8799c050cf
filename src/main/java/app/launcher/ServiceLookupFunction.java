package app.launcher;

public final class ServiceLookupFunction extends kotlin.jvm.internal.Lambda implements BinaryFunction {
    public static final ServiceLookupFunction INSTANCE = new ServiceLookupFunction();

    public ServiceLookupFunction() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DependencyScope serviceProvider = (DependencyScope) obj;
        InjectionParameters serviceArgs = (InjectionParameters) obj2;
        // Looks up ActionHost by type key with both extra arguments null. Each call wraps it in a
        // new IconPackFactory, and serviceArgs is not read.
        return new IconPackFactory((ActionHost) serviceProvider.get(TypeKeys.of(ActionHost.class), null, null));
    }
}

package app.launcher;

public final class ServiceLookupFunction extends LazyTask implements BinaryFunction {
    public static final ServiceLookupFunction instance = new ServiceLookupFunction();

    public ServiceLookupFunction() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ServiceProvider serviceProvider = (ServiceProvider) obj;
        ServiceArgs serviceArgs = (ServiceArgs) obj2;
        // Looks up ActionHost by type key with both extra arguments null. Each call wraps it in a
        // new IconPackFactory, and serviceArgs is not read.
        return new IconPackFactory((ActionHost) serviceProvider.get(TypeKeys.get(ActionHost.class), null, null));
    }
}

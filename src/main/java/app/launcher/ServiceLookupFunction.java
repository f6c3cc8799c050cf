package app.launcher;

import kotlin.jvm.functions.Function2;

import org.koin.core.parameter.ParametersHolder;

public final class ServiceLookupFunction extends kotlin.jvm.internal.Lambda implements Function2 {
    public static final ServiceLookupFunction INSTANCE = new ServiceLookupFunction();

    public ServiceLookupFunction() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArg, Object parametersArg) {
        DependencyScope scope = (DependencyScope) scopeArg;
        ParametersHolder parameters = (ParametersHolder) parametersArg;
        // Looks up ActionHost by type key with both extra arguments null. Each call wraps it in a
        // new IconPackFactory, and parameters is not read.
        return new IconPackFactory((ActionHost) scope.get(TypeKeys.of(ActionHost.class), null, null));
    }
}

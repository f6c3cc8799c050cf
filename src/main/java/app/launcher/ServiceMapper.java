package app.launcher;

import kotlin.jvm.functions.Function2;

import org.koin.core.parameter.ParametersHolder;

/**
 * Two-argument function that ignores its second argument. It returns a new ServiceRegistry around
 * the ServiceSource resolved from the DependencyScope passed first.
 */
public final class ServiceMapper extends kotlin.jvm.internal.Lambda implements Function2 {
    public static final ServiceMapper INSTANCE = new ServiceMapper();

    public ServiceMapper() {
        super(2);
    }

    @Override
    public Object invoke(Object scopeArg, Object parametersArg) {
        DependencyScope scope = (DependencyScope) scopeArg;
        ParametersHolder parameters = (ParametersHolder) parametersArg;
        return new ServiceRegistry((ServiceSource) scope.get(TypeKeys.of(ServiceSource.class), null, null));
    }
}

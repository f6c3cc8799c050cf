/*
 * Supplies one shared two-argument function that ignores its second argument and returns a
 * LauncherNavigator built from the ActionHost found in the given DependencyScope.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;

public final class EntityFactoryLambda extends kotlin.jvm.internal.Lambda implements Function2 {
    public static final EntityFactoryLambda INSTANCE = new EntityFactoryLambda();

    @Override
    public Object invoke(Object scope, Object parameters) {
        return new LauncherNavigator((ActionHost) ((DependencyScope) scope).get(TypeKeys.of(ActionHost.class), null, null));
    }

    public EntityFactoryLambda() {
        super(2);
    }
}

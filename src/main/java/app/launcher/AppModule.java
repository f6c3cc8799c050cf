/*
 * Exposes one shared module scope, built once from ServiceBindings when this class initializes.
 */
package app.launcher;

public final class AppModule {
   public static final ModuleScope module = CoroutineHelper.createModuleScope(false, false, ServiceBindings.INSTANCE, 3);
}

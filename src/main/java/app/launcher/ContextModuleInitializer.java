/*
 * When invoked with a module, registers the captured Context as a binding in that module's
 * registry and returns Unit. The binding's factory is given this lambda, whose context field it
 * can read.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import android.content.Context;

public final class ContextModuleInitializer extends kotlin.jvm.internal.Lambda implements Function1 {
    public final Context context;

    public ContextModuleInitializer(Context context) {
        // Arity 1 tells the Kotlin Lambda base that this function takes one argument.
        super(1);
        this.context = context;
    }

    @Override
    public Object invoke(Object moduleObject) {
        ModuleScope module = (ModuleScope) moduleObject;
        ContextFactory factory = new ContextFactory(this);
        BindingRegistry registry = module.registry;
        ProviderScope scope = module.createProviderScope(false, false);
        java.util.List emptyList = kotlin.collections.CollectionsKt.emptyList();
        BindingRegistry.register$default(registry,
                new BindingSpec<>(registry, TypeKeys.of(Context.class), null, factory, 1, emptyList, scope,
                null, null, 384), false, 2);
        return kotlin.Unit.INSTANCE;
    }
}

package app.launcher;

import android.content.Context;

public final class ContextModuleInitializer extends LazyTask implements SettingsAction {
    public final Context context;

    public ContextModuleInitializer(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public Object apply(Object moduleObject) {
        ModuleScope module = (ModuleScope) moduleObject;
        ContextFactory factory = new ContextFactory(this);
        BindingRegistry registry = module.registry;
        ProviderScope scope = module.providerScope(false, false);
        EmptyLists emptyList = EmptyLists.INSTANCE;
        BindingRegistry.registerWithDefaults(registry,
                new BindingSpec<>(registry, TypeKeys.keyOf(Context.class), null, factory, 1, emptyList, scope,
                null, null, 384), false, 2);
        return ActionResult.INSTANCE;
    }
}

package app.launcher;

import java.util.Set;

public final class SetBindingFactory implements BindingFactory {
    public static final SetBindingFactory INSTANCE = new SetBindingFactory();

    @Override
    public Object createBinding(Resolver resolver) {
        // Every component registered into the set goes to the publisher.
        Set bindingsOf = resolver.getBindingsOf(IntoSet.class);
        InstanceCache instance = InstanceCache.INSTANCE;
        // The second check under the lock keeps two threads from each creating a cache.
        if (instance == null) {
            synchronized (InstanceCache.class) {
                instance = InstanceCache.INSTANCE;
                if (instance == null) {
                    instance = new InstanceCache();
                    InstanceCache.INSTANCE = instance;
                }
            }
        }
        return new SetProvider(bindingsOf, instance);
    }
}

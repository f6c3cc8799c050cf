/*
 * Builds a set provider from every binding registered into the set, paired with one process-wide
 * instance cache that is created lazily on first use.
 */
package app.launcher;

import java.util.Set;

public final class SetBindingFactory implements BindingFactory {
    public static final SetBindingFactory INSTANCE = new SetBindingFactory();

    @Override
    public Object createBinding(Resolver resolver) {
        // Every component registered into the set goes to the publisher.
        Set bindings = resolver.getBindingsOf(IntoSet.class);
        // The second read under the lock lets only one thread create the cache when two find it
        // null together.
        InstanceCache cache = InstanceCache.INSTANCE;
        if (cache == null) {
            synchronized (InstanceCache.class) {
                cache = InstanceCache.INSTANCE;
                if (cache == null) {
                    cache = new InstanceCache();
                    InstanceCache.INSTANCE = cache;
                }
            }
        }
        return new SetProvider(bindings, cache);
    }
}

/*
 * Suspend lambda that writes a feed's items through the database entry store, replacing the range
 * of the feed's type and variant.
 */
package app.launcher;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Stores a feed's items in the database, in their order.
 */
public final class SaveFeedAction extends SuspendLambda implements Function2<Object, Object, Object> {
    private final Feed feed;
    private final List<? extends LaunchableItem> items;

    public SaveFeedAction(Feed feed, List<? extends LaunchableItem> items, Continuation<Object> completion) {
        super(2, completion);
        this.feed = feed;
        this.items = items;
    }

    @Override
    public Continuation<kotlin.Unit> create(Object value, Continuation<?> completion) {
        // Each invocation gets a fresh copy with the same feed and items and the new completion.
        return (Continuation) new SaveFeedAction(feed, items, (Continuation<Object>) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // Builds that copy and runs its body directly; the body returns Unit without suspending.
        return ((SaveFeedAction) (Continuation<?>) create(scope, (Continuation<?>) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        feed.host.database.entryStore().replaceRange(feed.type, feed.variant, items);
        return kotlin.Unit.INSTANCE;
    }
}

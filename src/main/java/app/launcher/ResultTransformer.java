package app.launcher;

import kotlinx.coroutines.flow.Flow;

/**
 * A {@link Flow} that can create a derived {@code Flow} from a context,
 * an int setting and a policy.
 *
 * @param <T>  Type of the values emitted
 */
public interface ResultTransformer<T> extends Flow<T> {

    /**
     * The int setting and the policy are given per call, so one source can yield differently
     * configured flows.
     */
    Flow<T> transform(kotlin.coroutines.CoroutineContext context, int capacity, kotlinx.coroutines.channels.BufferOverflow onBufferOverflow);
}

package app.launcher;

import okio.Buffer;
import okio.Segment;
import okio.Timeout;

import java.io.IOException;

/**
 * Sink that runs every call on the wrapped sink between enter() and exit() of an {@link AsyncTimeout}.
 */
public final class AsyncTimeoutSink implements FeedWriter {
    /**
     * Every write, flush and close on the wrapped sink runs inside this timeout.
     */
    public final AsyncTimeout timeout;
    public final FeedWriter sink;

    public AsyncTimeoutSink(AsyncTimeout timeout, FeedWriter sink) {
        this.timeout = timeout;
        this.sink = sink;
    }

    @Override
    public final void write(Buffer source, long byteCount) {
        try {
            // byteCount is checked against source.size before any bytes are handed to the wrapped
            // sink.
            if (byteCount < 0 || byteCount > source.size()) throw new ArrayIndexOutOfBoundsException("size=" + source.size() + " offset=0 byteCount=" + byteCount);

            while (byteCount > 0L) {
                // Write at most 64 KiB per call, stopping at a segment boundary where possible.
                long collected = 0L;

                // Example: with 8192-byte segments and byteCount 100000, eight segments give 65536
                // and the first pass writes that. The second pass writes the remaining 34464. A
                // single larger segment can push one pass above 65536.
                for (Segment segment = source.head; collected < 1 << 16; segment = segment.next) {
                    collected += segment.limit - segment.pos;
                    if (collected >= byteCount) {
                        collected = byteCount;
                        break;
                    }
                }

                AsyncTimeout asyncTimeout = timeout;

                // The timeout is entered and exited once per pass, so it limits each chunk, not
                // the whole write.
                asyncTimeout.enter();
                try {
                    try {
                        // Lets the IOException be caught although the call does not declare it.
                        if (false) {
                            throw (IOException) null;
                        }
                        sink.write(source, collected);
                    }
                    catch (IOException caught) {
                        // Once the timeout has elapsed, the IOException goes out as its cause
                        // inside a timeout exception. Otherwise it is rethrown as is.
                        throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(caught) : caught;
                    }
                }
                catch (Throwable failure) {
                    // Every failure path still reaches exit(), so each enter() is matched.
                    asyncTimeout.exit();
                    throw failure;
                }

                // The call succeeded but the timeout elapsed.
                if (asyncTimeout.exit()) {
                    throw asyncTimeout.newTimeoutException(null);
                }

                // When byteCount is 0, the loop never runs and the timeout is never entered.
                byteCount -= collected;
            }
        } catch (Throwable undeclared) {
            // Lets checked exceptions leave a method that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final void flush() {
        try {
            AsyncTimeout async = timeout;

            // Same enter/exit pairing as one pass of write().
            async.enter();
            try {
                try {
                    // Lets the IOException be caught although the call does not declare it.
                    if (false) {
                        throw (IOException) null;
                    }
                    sink.flush();
                }
                catch (IOException caught) {
                    throw async.exit() ? async.newTimeoutException(caught) : caught;
                }
            }
            catch (Throwable failure) {
                async.exit();
                throw failure;
            }

            // The call succeeded but the timeout elapsed.
            if (async.exit()) {
                throw async.newTimeoutException(null);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final void close() {
        try {
            AsyncTimeout async = timeout;

            async.enter();
            try {
                try {
                    // Lets the IOException be caught although the call does not declare it.
                    if (false) {
                        throw (IOException) null;
                    }
                    sink.close();
                }
                catch (IOException caught) {
                    throw async.exit() ? async.newTimeoutException(caught) : caught;
                }
            }
            catch (Throwable failure) {
                async.exit();
                throw failure;
            }

            // The call succeeded but the timeout elapsed.
            if (async.exit()) {
                throw async.newTimeoutException(null);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public Timeout getStream() {
        return timeout;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("AsyncTimeout.sink(");
        builder.append(sink);

        builder.append(')');

        return builder.toString();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so any throwable passes through unchanged and the method never
        // returns normally.
        throw (T) thrown;
    }
}

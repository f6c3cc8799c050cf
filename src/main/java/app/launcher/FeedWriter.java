/*
 * Closeable, flushable sink that writes each buffered record with a timestamp and exposes an okio
 * Timeout.
 */
package app.launcher;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.Flushable;

public interface FeedWriter extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    void write(Buffer record, long timestamp);

    Timeout getStream();
}

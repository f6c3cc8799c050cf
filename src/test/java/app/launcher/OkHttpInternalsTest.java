/*
 * Tests OkHttp and Okio internals: a timeout-guarded sink, the segment pool, Android log
 * forwarding, the Bouncy Castle ALPN adapter, certificate-chain tasks, the socket reflector and an
 * HTTP/2 ping. Writers and connections write into in-memory Buffers, so each effect is checked as
 * bytes or text without any network.
 */
package app.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;
import java.io.ByteArrayInputStream;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import okhttp3.Protocol;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.http2.Http2Connection;
import okio.Buffer;
import okio.Segment;
import okio.Timeout;
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OkHttpInternalsTest {
    /**
     * Base64 of a DER X.509 certificate, parsed in certificateTasksAndSocketAdapter. Only its
     * presence in a chain is checked.
     */
    static final String CERT = "MIIBMjCB2KADAgECAgkA1UPi/eUwjKswCgYIKoZIzj0EAwIwDDEKMAgGA1UEAxMBaDAgFw0yNjEyMTUwNjIwMjFaGA8yMTI2MTEyMTA2MjAyMVowDDEKMAgGA1UEAxMB"
            + "aDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABFP6hjtsFV8IWq9ffBh0LaRrrKmAJiSWpmwTFSD5Fh451P3Jc9Ku85lTzH621cRyVapR2RqA4mUYm6QL6J05GVKjITAf"
            + "MB0GA1UdDgQWBBQbsjhwlfbL/sJUmuGclr+qGOf60jAKBggqhkjOPQQDAgNJADBGAiEAtkLoSDzbDI1a6rP1VMwAxhbTCewyIhlFwyY1g5xh9EICIQDPSt5mwLxM6gGIiWh6KHf0cT4Vfbe3AhcEl2QDupJ5WA==";

    /**
     * Sleeps delayMillis before copying count bytes into target. A delay longer than a timeout
     * forces that timeout to fire mid-write.
     */
    static FeedWriter into(Buffer target, long delayMillis) {
        return new FeedWriter() {
            @Override public void close() {}
            @Override public void flush() {}
            @Override public Timeout getStream() { return Timeout.NONE; }
            @Override public void write(Buffer record, long count) {
                try { Thread.sleep(delayMillis); } catch (InterruptedException e) { throw new IllegalStateException(e); }
                target.write(record, count);
            }
        };
    }

    @Test
    public void sinkWritesThroughItsTimeout() {
        Buffer delivered = new Buffer();
        // No timeout is set, so all 5 bytes pass through.
        new AsyncTimeoutSink(new AsyncTimeout(), into(delivered, 0)).write(new Buffer().writeUtf8("hello"), 5);
        assertEquals("hello", delivered.readUtf8());

        AsyncTimeout timeout = new AsyncTimeout();
        // A 1 ms timeout against a 200 ms write makes the write end in InterruptedIOException. If
        // fail() runs instead, its AssertionError is caught but fails the instanceof check.
        timeout.timeout(1, TimeUnit.MILLISECONDS);
        try {
            new AsyncTimeoutSink(timeout, into(delivered, 200)).write(new Buffer().writeUtf8("late"), 4);
            fail();
        } catch (Throwable e) {
            assertTrue(e instanceof InterruptedIOException);
        }
    }

    @Test
    public void poolHandsBackTheRecycledSegment() {
        Segment segment = BufferPool.take();
        BufferPool.recycle(segment);
        // A segment recycled right after being taken must be the one the next take hands back.
        assertSame(segment, BufferPool.take());
    }

    @Test
    public void logHandlerPrintsToTheAndroidLog() {
        LogRecord record = new LogRecord(Level.WARNING, "hi");
        record.setLoggerName("okhttp3.OkHttpClient");
        // A WARNING record becomes a Log.WARN entry tagged with the logger's name and carrying the
        // message.
        AndroidLogHandler.INSTANCE.publish(record);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("okhttp3.OkHttpClient").get(0);
        assertEquals(Log.WARN, item.type);
        assertEquals("hi", item.msg);
    }

    @Test
    public void bouncyCastleAdapterReportsSupportAndSetsAlpn() throws Exception {
        // init with nulls uses default key and trust managers. An unconnected socket is enough,
        // since only its type and parameters are examined.
        SSLContext context = SSLContext.getInstance("TLS", new BouncyCastleJsseProvider());
        context.init(null, null, null);
        SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket();
        assertTrue(BouncyCastleAlpnProvider.FACTORY.matchesSocket(socket));
        BouncyCastleAlpnProvider adapter = (BouncyCastleAlpnProvider) BouncyCastleAlpnProvider.FACTORY.create(socket);
        assertTrue(adapter.isSupported());
        // A null hostname with HTTP_2 must set the ALPN list to just "h2".
        adapter.configureTlsExtensions(socket, null, Collections.singletonList(Protocol.HTTP_2));
        assertArrayEquals(new String[] {"h2"}, socket.getSSLParameters().getApplicationProtocols());
    }

    @Test
    public void certificateTasksAndSocketAdapter() throws Exception {
        Certificate x509 = CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(java.util.Base64.getDecoder().decode(CERT.getBytes(StandardCharsets.US_ASCII))));
        List<Certificate> chain = Collections.singletonList(x509);
        // Given AppComponent(null), the provider returns the chain unchanged for host "h".
        assertEquals(chain, new CertificateListProvider(new AppComponent(null), chain, "h").invoke());

        CertificateSource source = new CertificateSource();
        // The store formats chain@host, so "chain@h" proves that both the supplied chain and the
        // configured hostname reached it.
        source.store = (c, host) -> c + "@" + host;
        ConfigHolder config = new ConfigHolder();
        config.settings = new ConfigHolder.Settings();
        config.settings.hostname = "h";
        assertEquals("chain@h", new ComputedValueTask(source, () -> "chain", config).invoke());

        // The raw Class cast gets past generics. A reflector built for OpenSSLSocketImpl must not
        // match the default context's socket.
        SslSocketReflector reflector = new SslSocketReflector((Class) com.android.org.conscrypt.OpenSSLSocketImpl.class, SSLSocketFactory.class, Object.class);
        assertFalse(reflector.matchesSocket((SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket()));

        Buffer frames = new Buffer();
        // The builder is given an unconnected socket and an empty source, and it writes its frames
        // into frames.
        Http2Connection connection = new Http2Connection.Builder(true, TaskRunner.INSTANCE)
                .socket(new Socket(), "peer", new Buffer(), frames).build();
        // A single synchronous run returns -1 and leaves exactly one frame in the buffer.
        assertEquals(-1L, new TimedNotificationSource("a", true, "ping", false, connection).runOnce());
        // One PING frame: length 8, type 6, no flags, stream 0, then the payloads 2 and 0.
        assertEquals("000008" + "06" + "00" + "00000000" + "00000002" + "00000000", frames.readByteString().hex());
    }
}

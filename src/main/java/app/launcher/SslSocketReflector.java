/*
 * Socket adapter for OkHttp's Android platform, built from an SSLSocket class. DEFAULT holds one
 * Sentinel, created once in the static initializer.
 */
package app.launcher;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class SslSocketReflector extends okhttp3.internal.platform.android.AndroidSocketAdapter {
	public static final SslSocketReflector.Sentinel DEFAULT;
	
	// Only the socket class is handed on to the base class.
	public SslSocketReflector(
			Class<? super SSLSocket> sslSocketClass,
			Class<? super SSLSocketFactory> sslSocketFactoryClass,
			Class<?> paramClass) throws NoSuchMethodException {
		// The constructor declares NoSuchMethodException, so callers must handle it.
		super(sslSocketClass);
	}

	static {
		DEFAULT = new Sentinel(null);
	}

	public static final class Sentinel {
		public Sentinel(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {}
	}
}

/*
 * Lets OkHttp set and read ALPN protocols on Bouncy Castle JSSE sockets. The companion factory
 * accepts a socket only when BouncyCastlePlatform is supported and the socket is a BCSSLSocket.
 * Each adapter it creates writes the protocol names into the socket's parameters before the
 * handshake and reads the selected protocol back afterwards.
 */
package app.launcher

import javax.net.ssl.SSLSocket

import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import org.bouncycastle.jsse.BCSSLSocket

internal class BouncyCastleAlpnProvider :
    SocketAdapter {
    override fun matchesSocket(socket: SSLSocket): Boolean {
        return socket is BCSSLSocket
    }

    override fun configureTlsExtensions(
        socket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        if (matchesSocket(socket)) {
            socket as BCSSLSocket
            val sslParameters = socket.parameters
            val names = Platform.alpnProtocolNames(protocols)
            sslParameters.applicationProtocols = names.toTypedArray()
            // The edited parameters are written back through the setter; sockets that are not
            // BCSSLSocket are left untouched.
            socket.parameters = sslParameters
        }
    }

    override fun getSelectedProtocol(socket: SSLSocket): String? {
        val applicationProtocol = (socket as BCSSLSocket).applicationProtocol
        // An empty protocol name is returned as null, so callers get null both for a null name and
        // for an empty one.
        if (applicationProtocol != null && applicationProtocol == "") {
            return null
        } else {
            return applicationProtocol
        }
    }

    override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported

    companion object {
        @JvmField
        val FACTORY: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
            override fun create(socket: SSLSocket): SocketAdapter {
                return BouncyCastleAlpnProvider()
            }

            override fun matchesSocket(socket: SSLSocket): Boolean {
                // Platform support is checked first, so the BCSSLSocket type test runs only when
                // Bouncy Castle is available.
                return BouncyCastlePlatform.isSupported && socket is BCSSLSocket
            }
        }
    }
}
